/*
 * Holds one selectable size of a product with its bid range, pictures and currency symbol, and can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must write and read the same fields in the same order.
 */
package link.swell.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SkuSize implements Parcelable {

    public Long skuId;
    public String maxBidPrice;
    public String minBidPrice;
    public String size;
    public String pictureUrl;
    public String priceCurrencySymbol;
    public List<String> pictureUrlList;

    /**
     * Supplies the label a picker shows for this option, which is just the size text.
     */
    public String getPickerViewText() {
        return size;
    }


    public static final Creator<SkuSize> CREATOR = new Creator<SkuSize>() {
        @Override
        public SkuSize createFromParcel(Parcel source) {
            return new SkuSize(source);
        }

        @Override
        public SkuSize[] newArray(int size) {
            return new SkuSize[size];
        }
    };

    public SkuSize() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue, unlike a primitive long write, carries a null skuId across as null.
        dest.writeValue(this.skuId);
        dest.writeString(this.maxBidPrice);
        dest.writeString(this.minBidPrice);
        dest.writeString(this.size);
        dest.writeString(this.pictureUrl);
        dest.writeString(this.priceCurrencySymbol);
        dest.writeStringList(this.pictureUrlList);
    }

    /**
     * Reads fields back in exactly writeToParcel's order, so a new field must go at the same
     * position in both methods.
     */
    protected SkuSize(Parcel in) {
        this.skuId = (Long) in.readValue(Long.class.getClassLoader());
        this.maxBidPrice = in.readString();
        this.minBidPrice = in.readString();
        this.size = in.readString();
        this.pictureUrl = in.readString();
        this.priceCurrencySymbol = in.readString();
        this.pictureUrlList = in.createStringArrayList();
    }
}
