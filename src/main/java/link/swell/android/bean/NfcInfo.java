/*
 * Parcelable holder for an NFC tag id and the content written to it, so it can be passed in an
 * Intent or Bundle.
 */
package link.swell.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NfcInfo  implements Parcelable {
    public String nfcID;//Nfc扫描ID
    public String nfcContent;//写入Nfc内容

    /**
     * Android looks up this static CREATOR by name to rebuild objects from a Parcel.
     */
    public static final Creator<NfcInfo> CREATOR = new Creator<NfcInfo>() {
        @Override
        public NfcInfo createFromParcel(Parcel in) {
            return new NfcInfo(in);
        }

        @Override
        public NfcInfo[] newArray(int size) {
            return new NfcInfo[size];
        }
    };

    /**
     * 0 means no file descriptors are in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in the Parcel constructor; swapping them would
        // swap id and content.
        parcel.writeString(nfcID);
        parcel.writeString(nfcContent);
    }

    public NfcInfo(String nfcID, String nfcContent) {
        this.nfcID = nfcID;
        this.nfcContent = nfcContent;
    }

    protected NfcInfo(Parcel in) {
        nfcID = in.readString();
        nfcContent = in.readString();
    }
}
