/*
 * Holds one purchased line item (name, ID, quantity and price) and implements Parcelable so items
 * can travel in Bundles or Intents. writeToParcel and the Parcel constructor handle the four
 * fields in the same order, and that order must stay matched on both sides for unparceling to
 * work. CREATOR is the hook Android uses to rebuild instances and arrays from a Parcel.
 */
package school.dranolix.jabjaiapp.report.purchasingreport.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductListDataModel implements Parcelable {

    private String productDataName;
    private long productDataID;
    private int productDataAmount;
    private double productDataPrice;

    public ProductListDataModel(String productDataName, long productDataID, int productDataAmount, double productDataPrice) {
        this.productDataName = productDataName;
        this.productDataID = productDataID;
        this.productDataAmount = productDataAmount;
        this.productDataPrice = productDataPrice;
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, long, int, double. Reordering
     * either side would misread every field after the change.
     */
    protected ProductListDataModel(Parcel in) {
        productDataName = in.readString();
        productDataID = in.readLong();
        productDataAmount = in.readInt();
        productDataPrice = in.readDouble();
    }

    /**
     * Parcelable requires a public static field named CREATOR; newArray lets the platform allocate
     * typed arrays.
     */
    public static final Creator<ProductListDataModel> CREATOR = new Creator<ProductListDataModel>() {
        @Override
        public ProductListDataModel createFromParcel(Parcel in) {
            return new ProductListDataModel(in);
        }

        @Override
        public ProductListDataModel[] newArray(int size) {
            return new ProductListDataModel[size];
        }
    };

    public String getProductDataName() {
        return productDataName;
    }

    public void setProductDataName(String productDataName) {
        this.productDataName = productDataName;
    }

    public long getProductDataID() {
        return productDataID;
    }

    public void setProductDataID(long productDataID) {
        this.productDataID = productDataID;
    }

    public int getProductDataAmount() {
        return productDataAmount;
    }

    public void setProductDataAmount(int productDataAmount) {
        this.productDataAmount = productDataAmount;
    }

    public double getProductDataPrice() {
        return productDataPrice;
    }

    public void setProductDataPrice(double productDataPrice) {
        this.productDataPrice = productDataPrice;
    }

    @Override
    public int describeContents() {
        // Zero means no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null name survives the round trip, because writeString and readString carry null.
        dest.writeString(productDataName);
        dest.writeLong(productDataID);
        dest.writeInt(productDataAmount);
        dest.writeDouble(productDataPrice);
    }
}
