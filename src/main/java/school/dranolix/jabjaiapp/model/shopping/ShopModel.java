package school.dranolix.jabjaiapp.model.shopping;

/**
 * One shop of the school, as listed by the shop API.
 */
public class ShopModel {
    private int shopId;
    private String shopName;
    private String picture;

    public ShopModel(int shopId, String shopName, String picture) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.picture = picture;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getPicture() {
        return picture;
    }
}
