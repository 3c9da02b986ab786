package school.dranolix.jabjaiapp.shopping.Models;

import java.util.List;

/**
 * Answer of the shop payment call: its status and the receipt data.
 */
public class PaymentDao {
    private List<PaymentinDataDao> data;
    private String status;

    public PaymentDao(List<PaymentinDataDao> data, String status) {
        this.data = data;
        this.status = status;
    }

    public List<PaymentinDataDao> getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }
}
