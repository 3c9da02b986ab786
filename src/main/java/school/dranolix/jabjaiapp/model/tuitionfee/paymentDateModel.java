/*
 * Records one payment entry: a date string, a group id, and a price held either as a long amount
 * or as a double price, depending on the constructor used.
 */
package school.dranolix.jabjaiapp.model.tuitionfee;

public class paymentDateModel {
    private String paymentDate;
    private double paymentPrice;
    private long paymentGroupId;
    private long amount;


    /**
     * An int or long price picks this overload, and the value goes into amount rather than
     * paymentPrice. For example, a price of 500 gives getAmount() 500 and getPaymentPrice() 0.0.
     */
    public paymentDateModel(String paymentDate, long paymentPrice, long paymentGroupId) {
        this.paymentDate = paymentDate;
        this.amount = paymentPrice;
        this.paymentGroupId = paymentGroupId;
    }
    /**
     * A double price is kept in paymentPrice, and amount stays 0.
     */
    public paymentDateModel(String paymentDate, double paymentPrice, long paymentGroupId) {
        this.paymentDate = paymentDate;
        this.paymentPrice = paymentPrice;
        this.paymentGroupId = paymentGroupId;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getPaymentGroupId() {
        return paymentGroupId;
    }

    public void setPaymentGroupId(long paymentGroupId) {
        this.paymentGroupId = paymentGroupId;
    }

    public double getPaymentPrice() {
        return paymentPrice;
    }

    public void setPaymentPrice(double paymentPrice) {
        this.paymentPrice = paymentPrice;
    }
}
