/*
 * Fixed line of a receipt: product name, amount and price are set once in the constructor and only
 * read after that.
 */
package school.dranolix.jabjaiapp.shopping.Models;

/**
 * One bought item of a payment receipt.
 */
public class ItemDataDao {
    private String productName;
    private long amount;
    /**
     * Whole number, no fractional part.
     */
    private long price;

    public ItemDataDao(String productName, long amount, long price) {
        this.productName = productName;
        this.amount = amount;
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public long getAmount() {
        return amount;
    }

    public long getPrice() {
        return price;
    }
}
