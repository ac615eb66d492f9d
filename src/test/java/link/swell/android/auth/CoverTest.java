/*
 * Checks who may replace the cover photo on a chip's record page, and that an upload lands in the
 * backend store. The owner's test first refuses the storage permission once, then picks a picture
 * and compares the stored bytes. It ends by selecting an earlier owner's entry, where the cover
 * button disappears again. The other test checks that another user and a merchant account see no
 * cover button.
 */
package link.swell.android.auth;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.util.Arrays;

import cn.bingoogolapple.bgabanner.BGABanner;
import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.auth.activity.NewAuthActivity;
import link.swell.server.Store;

import static link.swell.android.auth.ClaimTest.PROOF_VID;
import static link.swell.android.auth.ClaimTest.record;
import static link.swell.android.auth.ClaimTest.text;
import static link.swell.android.auth.AuthSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: the owner replaces the cover photo of his item's certificate. */
public class CoverTest extends AppTestCase {

    @Test
    public void theOwnerUploadsANewCover() throws Exception {
        signInAs("13800000001");
        NewAuthActivity auth = record(ScanTest.VID);
        BGABanner banner = auth.findViewById(R.id.banner);
        // The banner's items arrive with the chip's exclusive content, so the page is checked only
        // after they are shown.
        waitFor("the exclusive content", () -> banner.getItemCount() > 0);
        settle();
        assertTrue(shown(auth.findViewById(R.id.updateCover)));
        // INVISIBLE hides the banner while keeping its place in the layout for the cover.
        assertEquals("the cover takes the banner's place", View.INVISIBLE, banner.getVisibility());
        assertTrue("the owner's winning info", shown(auth.findViewById(R.id.winningInfo)));
        assertEquals("抽签中签", text(auth, R.id.winningType));

        Store.Possession current = server.store.chips.get(ScanTest.VID).current();
        // Keeps the old picture url so the upload can be told apart from it.
        String before = current.picture;
        // Refused once at the first start: the gallery asks again, and one pick opens once both are allowed.
        storageRefusedOnce();
        auth.findViewById(R.id.updateCover).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gallery).performClick();
        // After both permissions are allowed, exactly one pick request is expected; a count of two
        // would mean the gallery opened twice.
        assertEquals("the gallery opens once", 1, picksAfterAllowingStorage(auth));
        auth.findViewById(R.id.updateCover).performClick();
        AuthSupport.pickPicture(auth);
        // Polls the same Possession object, which the backend updates in place once the upload
        // arrives.
        waitFor("the upload", () -> current.picture != null && !current.picture.equals(before));
        // The store keys files by the last segment of the url, as for proof pictures.
        byte[] uploaded = server.store.files.get(current.picture.substring(current.picture.lastIndexOf('/') + 1));
        assertTrue(Arrays.equals(AuthSupport.PICTURE, uploaded));
        // Replacing the cover adds no owner: the chip still has two entries.
        assertEquals(2, server.store.chips.get(ScanTest.VID).owners.size());

        // An earlier owner's entry has no cover button.
        RecyclerView owners = auth.findViewById(R.id.ownerRecyclerView);
        // Tapping the first entry of the owner list selects an earlier owner, whose view shows the
        // banner again and no cover button.
        owners.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content).performClick();
        settle();
        assertFalse(shown(auth.findViewById(R.id.updateCover)));
        assertTrue(shown(banner));
    }

    @Test
    public void othersAndMerchantsCannotReplaceTheCover() throws Exception {
        // Another user viewing the owner's chip sees the banner and no cover button.
        signInAs("13800000002");
        NewAuthActivity someoneElses = record(ScanTest.VID);
        assertFalse(shown(someoneElses.findViewById(R.id.updateCover)));
        assertTrue(shown(someoneElses.findViewById(R.id.banner)));

        signInAs("13900000000");
        NewAuthActivity merchants = record(PROOF_VID);
        assertFalse(shown(merchants.findViewById(R.id.updateCover)));
    }
}
