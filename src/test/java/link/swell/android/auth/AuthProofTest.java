/*
 * Drives the certificate screen of the package's fixture chip against the in-process backend. The
 * signed-in owner opens the chip's record and taps through to the proof screen, and each shown
 * field is checked against the backend store's current possession. The screen's three actions then
 * run in order: copying the hash to the clipboard, saving a PNG to external storage, and opening
 * the share popup. Robolectric shadows observe each of them.
 */
package link.swell.android.auth;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.auth.activity.AuthProofActivity;
import link.swell.android.auth.activity.NewAuthActivity;
import link.swell.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: the blockchain certificate of an item: copy its hash, save it as a picture, share it. */
public class AuthProofTest extends AppTestCase {

    /**
     * Reads a view's shown text as a plain String; the cast throws if the id is not a TextView, so
     * it is only used on text views.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCertificateShowsTheChainRecordCopiesItsHashSavesAPictureAndShares() throws Exception {
        signInAs("13800000001");
        NewAuthActivity auth = launch(NewAuthActivity.class,
                new Intent(app, NewAuthActivity.class).putExtra("vid", ScanTest.VID));
        // Taps only once the loaded record's title carries the owner's id, so the tap acts on a
        // loaded record rather than an empty page.
        waitFor("the record", () -> text(auth, R.id.title_text).contains("alice2019"));
        auth.findViewById(R.id.authProof).performClick();
        AuthProofActivity proof = (AuthProofActivity) follow(auth);
        // Lets the proof screen finish loading before its fields are read.
        settle();

        // Expected values come from the backend's own record of the chip's latest possession, so
        // no time or hash is hard-coded here.
        Store.Possession current = server.store.chips.get(ScanTest.VID).current();
        assertEquals("alice2019", text(proof, R.id.authId));
        // Both times are formatted from the same possession time: the true flag gives the UTC
        // text, false the text shown with the UTC+8 label.
        assertEquals(Store.time(current.time, true) + " UTC", text(proof, R.id.chainTime));
        assertEquals(Store.time(current.time, false) + " UTC+8", text(proof, R.id.bjChainTime));
        assertEquals(current.hash, text(proof, R.id.chainHash));
        assertEquals("NOVA Runner One", text(proof, R.id.prodName));
        assertEquals("NOVA", text(proof, R.id.brandName));

        // Copying must put exactly the chain hash on the system clipboard and announce it with a
        // toast.
        proof.findViewById(R.id.copyChainHash).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(current.hash, clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The save runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        proof.findViewById(R.id.saveAuthProof).performClick();
        assertEquals(app.getString(R.string.savedSuccess), ShadowToast.getTextOfLatestToast());
        // The saved file is found through the newest broadcast: the media-scanner intent carries
        // the file's path as its data Uri.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertTrue(saved.getName().endsWith(".png"));
        byte[] png = Files.readAllBytes(saved.toPath());
        // A PNG file starts with the byte 0x89 followed by the ASCII letters P, N, G, so bytes 1
        // to 3 read as "PNG".
        assertEquals("a PNG", "PNG", new String(png, 1, 3));

        // Share: the platform popup, then the share service (a stand-in that answers with an error) closes it.
        proof.findViewById(R.id.title_share).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertNotNull(pop);
        assertTrue(pop.isShowing());
        RecyclerView platforms = pop.getContentView().findViewById(R.id.recyclerView_platform);
        // Lets the platform list lay out; findViewHolderForAdapterPosition returns null for a
        // position that is not bound yet.
        settle();
        platforms.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(pop.isShowing());
    }
}
