/*
 * Exercises the NFC scan of the home scan tab, using Robolectric's NFC shadow and the SDK's
 * presentTag hook to simulate a tag. Each test turns NFC hardware on before it runs and resets the
 * shadow adapter afterwards. scanning() opens home with NFC enabled and taps scan, and a tag only
 * leads anywhere after that tap. A genuine tag starts NewAuthActivity with the vid and an
 * AuthDetail. The record test then walks the owner list, while the other tests cover tags before
 * the tap, unknown chips, failed reads, NFC switched off and no NFC hardware.
 */
package link.swell.android.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.vechain.prosdk.nfctools.VeChainNFCSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.bgabanner.BGABanner;
import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.auth.activity.NewAuthActivity;
import link.swell.android.bean.AuthDetail;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.widget.dialog.IdentifyDialog;

import static link.swell.android.auth.AuthSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: scan a chip on the scan tab, check it is genuine and see the item's record. */
public class ScanTest extends AppTestCase {

    /** Alice's runner, first the store's: two owners, a video and two pictures, marketing and winning info. */
    static final String VID = "04a1c2e3f40002";

    /** A phone with NFC (Robolectric's has none unless told). */
    @Before
    public void nfcHardware() {
        // Robolectric's package manager reports no NFC feature unless set, and without it the scan
        // button would take the no-NFC path.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void noNfcHardware() {
        // The shadow adapter keeps static settings, such as the hardware-absent flag the last test
        // sets; resetting stops them carrying into the next test.
        ShadowNfcAdapter.reset();
    }

    /** Home on the scan tab with NFC on, after the user tapped "scan". */
    private HomeActivity scanning() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        settle();
        // NFC must be enabled before scan is tapped; with it off, the tap shows the open-NFC
        // dialog instead.
        shadowOf(NfcAdapter.getDefaultAdapter(home)).setEnabled(true);
        home.findViewById(R.id.scan).performClick();
        // The nearToNFC toast shows that the screen is now waiting for a tag.
        assertEquals(app.getString(R.string.nearToNFC), ShadowToast.getTextOfLatestToast());
        return home;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aGenuineTagOpensTheItemsRecordWithItsOwners() throws Exception {
        signInAs("13800000002");
        HomeActivity home = scanning();

        // The id is presented upper-cased, yet the started record carries the lower-case VID as
        // its vid extra.
        assertTrue(VeChainNFCSDK.presentTag(VID.toUpperCase(), 1));
        waitFor("the record page", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).peekNextStartedActivity();
        assertEquals(VID, next.getStringExtra("vid"));
        // The serialized AuthDetail marks the chip genuine, and the checking dialog is already
        // gone when the next screen starts.
        assertTrue(((AuthDetail) next.getSerializableExtra("detail")).genuine);
        assertNull(IdentifyDialog.dialog);

        NewAuthActivity auth = (NewAuthActivity) follow(home);
        BGABanner banner = auth.findViewById(R.id.banner);
        // The banner fills only once the exclusive content has loaded, so its item count is the
        // signal that the whole record is in.
        waitFor("the exclusive content", () -> banner.getItemCount() > 0);
        settle();
        assertEquals("这是 alice2019 的物品", text(auth, R.id.title_text));
        assertEquals("NOVA", text(auth, R.id.brandName));
        assertEquals("NOVA Runner One", text(auth, R.id.prodName));
        assertEquals("video and two pictures", 3, banner.getItemCount());
        RecyclerView owners = auth.findViewById(R.id.ownerRecyclerView);
        assertEquals(2, owners.getAdapter().getItemCount());
        // The current owner is selected: her claim time, the proof, and a claim button for Bob.
        assertEquals("alice2019", text(auth, R.id.authId));
        assertEquals("确权于 2019-06-18 15:30:00", text(auth, R.id.authTime));
        assertFalse(shown(auth.findViewById(R.id.nextTime)));
        assertTrue(shown(auth.findViewById(R.id.authProof)));
        assertEquals("确权申请", text(auth, R.id.auth));
        assertTrue(shown(auth.findViewById(R.id.auth)));
        assertFalse("winning info is the owner's", shown(auth.findViewById(R.id.winningInfo)));
        assertFalse(shown(auth.findViewById(R.id.marketingInfo)));
        assertFalse(shown(auth.findViewById(R.id.updateCover)));

        // The first owner, the store: transferred to Alice, with the launch's marketing info.
        owners.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content).performClick();
        settle();
        assertEquals("SwellStore", text(auth, R.id.authId));
        assertEquals("转让于 2019-06-18 15:30:00", text(auth, R.id.nextTime));
        assertFalse(shown(auth.findViewById(R.id.authProof)));
        assertFalse(shown(auth.findViewById(R.id.auth)));
        assertTrue(shown(auth.findViewById(R.id.marketingInfo)));
        assertEquals("首发限量", text(auth, R.id.marketingType));

        // Share: the platform popup.
        auth.findViewById(R.id.title_share).performClick();
        // Share shows its popup window.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void unknownChipsBadReadsAndTagsBeforeTappingScanOpenNothing() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        settle();
        shadowOf(NfcAdapter.getDefaultAdapter(home)).setEnabled(true);
        // Not asked to scan yet: a tag is ignored.
        VeChainNFCSDK.presentTag(VID, 1);
        settle();
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.scan).performClick();
        // An unknown chip only shows the noRelevantData toast and leaves no checking dialog
        // behind.
        VeChainNFCSDK.presentTag("04ffffffffffff", 1);
        String noData = app.getString(R.string.noRelevantData);
        waitFor("the unknown chip's toast", () -> noData.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(IdentifyDialog.dialog);

        // Presenting with 0 instead of 1 gives the failed-read toast straight away, so no wait is
        // needed; nothing starts and no checking dialog remains.
        VeChainNFCSDK.presentTag(VID, 0);
        assertEquals("验证失败，扫描时请保持贴近", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(IdentifyDialog.dialog);
    }

    @Test
    public void scanWithNfcOffOffersTheSettingsAndWithoutNfcSaysSo() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        settle();
        // With NFC off, tapping scan shows a dialog whose positive button opens the system's NFC
        // settings.
        shadowOf(NfcAdapter.getDefaultAdapter(home)).setEnabled(false);
        home.findViewById(R.id.scan).performClick();
        // The dialog titled needOpenNFC.
        AuthSupport.press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // Without NFC hardware, tapping scan only shows the notSupportNFC toast.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        home.findViewById(R.id.scan).performClick();
        assertEquals(app.getString(R.string.notSupportNFC), ShadowToast.getTextOfLatestToast());
    }
}
