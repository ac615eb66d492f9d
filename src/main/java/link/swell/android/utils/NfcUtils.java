package link.swell.android.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Parcelable;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * NFC foreground dispatch for one activity and reading of scanned tags. Creating an instance
 * fills the static fields that the activity passes to enableForegroundDispatch; mNfcAdapter is
 * null on a device without NFC.
 */
public class NfcUtils {

    /**
     * Static, so the last instance built sets them for every caller.
     */
    public static NfcAdapter mNfcAdapter;
    public static PendingIntent mPendingIntent;
    public static IntentFilter[] mIntentFilter;
    public static String[][] mTechList;

    public NfcUtils(Activity activity) {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        // Tags come back to the same activity through onNewIntent. The system adds the tag
        // extras to this intent, so it must stay mutable.
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_MUTABLE exists from Android 12; before it, flags 0 already leave the intent
        // mutable.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        mPendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
        mIntentFilter = new IntentFilter[]{ndef,
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};
        // Each inner array is one alternative, so a tag with any single listed tech matches.
        mTechList = new String[][]{
                {Ndef.class.getName()}, {NfcA.class.getName()}, {NfcB.class.getName()},
                {NfcF.class.getName()}, {NfcV.class.getName()}, {IsoDep.class.getName()},
                {MifareClassic.class.getName()}, {MifareUltralight.class.getName()}};
    }

    /**
     * The text of the first NDEF record on the scanned tag: a text record is decoded, any other
     * record is read as UTF-8. "" when the tag holds no NDEF message.
     */
    public static String readNFCFromTag(Intent intent) {
        Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMessages == null || rawMessages.length == 0) {
            return "";
        }
        // Only the first message and its first record are read.
        NdefRecord[] records = ((NdefMessage) rawMessages[0]).getRecords();
        if (records == null || records.length == 0) {
            return "";
        }
        NdefRecord record = records[0];
        byte[] payload = record.getPayload();
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && payload.length > 0) {
            // Status byte: bit 7 is the encoding, bits 0-5 the length of the language code
            // that comes before the text.
            Charset charset = (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16;
            // E.g. status byte 0x02 with "en": UTF-8, and the text starts at payload index 3.
            int languageLength = payload[0] & 0x3F;
            return new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset);
        }
        // The whole payload, with no header byte removed.
        return new String(payload, StandardCharsets.UTF_8);
    }

    /**
     * The scanned tag's id in upper-case hex, e.g. "04A1B2C3"; "" when the intent has no tag.
     */
    public static String readNFCId(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null || tag.getId() == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : tag.getId()) {
            // %02X on a byte gives two digits, negative ones too: -1 gives "FF".
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
