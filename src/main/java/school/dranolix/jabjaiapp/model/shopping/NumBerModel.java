package school.dranolix.jabjaiapp.model.shopping;

/**
 * One cart line: a product and how many of it are ordered, at the unit price.
 */
public class NumBerModel {
    private int product_id;
    private String productName;
    private int amount;
    private float price;

    public NumBerModel(int product_id, String productName, int amount, float price) {
        this.product_id = product_id;
        this.productName = productName;
        this.amount = amount;
        this.price = price;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getProductName() {
        return productName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public float getPrice() {
        return price;
    }
}
