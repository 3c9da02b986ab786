/*
 * Holds one payment receipt and has two constructors that differ in how the bought items arrive.
 * The first fills itemData and the second fills numBerModels, while the list the other constructor
 * would set stays null. Callers must read the list that matches the constructor used. Every other
 * field is set by both constructors and has only a getter.
 */
package school.dranolix.jabjaiapp.shopping.Models;

import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.model.shopping.NumBerModel;

/**
 * The receipt of one payment: buyer, time, amount paid, shop, and the bought items, either as
 * parsed from the server (itemData) or as cart lines for display (numBerModels).
 */
public class PaymentinDataDao {
    private String name;
    private String lastname;
    private Date time;
    /**
     * Whole long value, no fractional part.
     */
    private long payment;
    private String picture;
    private String shop_name;
    /**
     * Null when the NumBerModel constructor was used.
     */
    private List<ItemDataDao> itemData;
    /**
     * Null when the ItemDataDao constructor was used.
     */
    private List<NumBerModel> numBerModels;

    public PaymentinDataDao(String name, String lastname, Date time, long payment, String picture, String shop_name, List<ItemDataDao> itemData) {
        this.name = name;
        this.lastname = lastname;
        this.time = time;
        this.payment = payment;
        this.picture = picture;
        this.shop_name = shop_name;
        this.itemData = itemData;
    }

    /**
     * Parameter order differs from the other constructor: the list comes first, then the same
     * fields in the same order.
     */
    public PaymentinDataDao(List<NumBerModel> numBerModels, String name, String lastname, Date time, long payment, String picture, String shop_name) {
        this.numBerModels = numBerModels;
        this.name = name;
        this.lastname = lastname;
        this.time = time;
        this.payment = payment;
        this.picture = picture;
        this.shop_name = shop_name;
    }

    public String getName() {
        return name;
    }

    public String getLastname() {
        return lastname;
    }

    public Date getTime() {
        return time;
    }

    public long getPayment() {
        return payment;
    }

    public String getPicture() {
        return picture;
    }

    public String getShop_name() {
        return shop_name;
    }

    public List<ItemDataDao> getItemData() {
        return itemData;
    }

    public List<NumBerModel> getNumBerModels() {
        return numBerModels;
    }
}
