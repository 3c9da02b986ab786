package school.dranolix.jabjaiapp.model;

/**
 * One product bought on a day: how many and at what unit price.
 */
public class BoughtProductModel {
    private long productId;
    private String productName;
    private int amount;
    private double price;

    public BoughtProductModel(long productId, String productName, int amount, double price) {
        this.productId = productId;
        this.productName = productName;
        this.amount = amount;
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public int getAmount() {
        return amount;
    }

    public double getPrice() {
        return price;
    }
}
