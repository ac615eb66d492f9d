package link.swell.android.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.main.activity.MainActivity;
import link.swell.android.main.activity.ReadNfcActivity;
import link.swell.android.widget.dialog.IdentifyDialog;

import static link.swell.android.auth.ClaimTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** X06 (dormant): the legacy NFC screen reads the vid written on a tag and checks it (sku/authenticity). */
public class LegacyNfcTest extends AppTestCase {

    @Before
    public void nfcHardware() {
        // This is set before each test, since the package manager reports no NFC unless told to.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void noNfcHardware() {
        // Resetting keeps the adapter's state, such as the enabled activity and the hardware flag,
        // from carrying into the next test.
        ShadowNfcAdapter.reset();
    }

    /** The intent NFC foreground dispatch delivers for a tag holding the vid as a text record. */
    private static Intent tag(String vid) {
        // The vid travels as the text of an "en" text record, which the screen reads from
        // EXTRA_NDEF_MESSAGES.
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", vid));
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{message})
                .putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag());
    }

    /** The screen as startForResult opens it (from, and the vid of the item being listed in seller mode). */
    private static ActivityController<ReadNfcActivity> reader(int from, String vid) {
        Intent intent = new Intent(link.swell.android.App.getApplication(), ReadNfcActivity.class).putExtra("from", from);
        // With a null vid, detailVID is left out, as in buyer mode.
        if (vid != null) intent.putExtra("detailVID", vid);
        return Robolectric.buildActivity(ReadNfcActivity.class, intent).setup();
    }

    @Test
    public void aSellerScanOfTheListedItemReturnsItsVid() throws Exception {
        ActivityController<ReadNfcActivity> controller = reader(ReadNfcActivity.FROM_SELLER, ScanTest.VID);
        ReadNfcActivity reader = controller.get();
        // Foreground dispatch is on once setup has resumed the screen.
        assertSame("reads tags while in front", reader, shadowOf(NfcAdapter.getDefaultAdapter(reader)).getEnabledActivity());

        // Another item's tag is refused without asking the backend.
        controller.newIntent(tag("04a1c2e3f40003"));
        // A tag with a different vid only raises an alert. The screen stays open to read the next
        // tag.
        AuthSupport.press(AuthSupport.alertWith("请扫描对应的芯片"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(reader.isFinishing());

        controller.newIntent(tag(ScanTest.VID));
        waitFor("the check", reader::isFinishing);
        // Seller mode finishes with result code 1 and returns the scanned vid. The checking dialog
        // is gone by then.
        assertEquals(1, shadowOf(reader).getResultCode());
        assertEquals(ScanTest.VID, shadowOf(reader).getResultIntent().getStringExtra("vid"));
        assertNull(IdentifyDialog.dialog);
    }

    @Test
    public void aBuyerScanOfAGenuineChipOpensItsScreen() throws Exception {
        ActivityController<ReadNfcActivity> controller = reader(ReadNfcActivity.FROM_BUYER, null);
        ReadNfcActivity reader = controller.get();
        controller.newIntent(tag(ScanTest.VID));
        waitFor("the check", () -> shadowOf(reader).peekNextStartedActivity() != null);
        // Buyer mode opens the record screen for the vid and leaves the reader open.
        MainActivity main = (MainActivity) follow(reader);
        assertEquals(ScanTest.VID, main.getIntent().getStringExtra("vid"));
        waitFor("the product", () -> text(main, R.id.verifyCount).startsWith("已确权"));
        assertFalse(reader.isFinishing());
    }

    @Test
    public void anUnknownTagFailsTheCheck() throws Exception {
        ActivityController<ReadNfcActivity> controller = reader(ReadNfcActivity.FROM_BUYER, null);
        ReadNfcActivity reader = controller.get();
        controller.newIntent(tag("04ffffffffffff"));
        // The backend's answer is told (in the system's language, English here); the failure dialog the screen asks for never shows, as the checking one
        // is still up when it is asked for and goes right after.
        waitFor("the failure", () -> "No record of this item".equals(ShadowToast.getTextOfLatestToast()));
        // Running two seconds of delayed main-looper work lets any late dialog show or go before
        // the assertions below.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(IdentifyDialog.dialog);
        assertFalse(reader.isFinishing());
        // No result was ever set, so the caller sees RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reader).getResultCode());
    }
}
