/*
 * Plain holder for one purchase transaction: when it happened, its ID, who made it and as what
 * user type, the products bought as ProductListDataModel items, and optionally the shop. Unlike
 * the item model, it is not Parcelable, so it cannot go into a Bundle as it stands. The product
 * list is stored and returned as the same reference, so a caller who edits that list also changes
 * this model.
 */
package school.dranolix.jabjaiapp.report.purchasingreport.model;

import java.util.Date;
import java.util.List;

public class PurchasingReportDataModel {

    private Date paymentDate; //วันที่ทำรายการ
    private long paymentID; //รหัสรายการ
    private long paymentUserID; //ไอดีผู้กระทำรายการ
    private String paymentUserType; //ประเภทผู้กระทำรายการ
    private List<ProductListDataModel> productListDataModelList; //รายการสั่งซื้อ
    private String paymentShop; //ไอดีร้านค้าผู้ทำรายการ

    /**
     * Leaves paymentShop null; use the six-argument form or setPaymentShop when the shop is known.
     */
    public PurchasingReportDataModel(Date paymentDate, long paymentID, long paymentUserID, String paymentUserType, List<ProductListDataModel> productListDataModelList) {
        this.paymentDate = paymentDate;
        this.paymentID = paymentID;
        this.paymentUserID = paymentUserID;
        this.paymentUserType = paymentUserType;
        this.productListDataModelList = productListDataModelList;
    }

    public PurchasingReportDataModel(Date paymentDate, long paymentID, long paymentUserID, String paymentUserType, List<ProductListDataModel> productListDataModelList, String paymentShop) {
        this.paymentDate = paymentDate;
        this.paymentID = paymentID;
        this.paymentUserID = paymentUserID;
        this.paymentUserType = paymentUserType;
        // The list is kept by reference, not copied.
        this.productListDataModelList = productListDataModelList;
        this.paymentShop = paymentShop;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public long getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(long paymentID) {
        this.paymentID = paymentID;
    }

    public long getPaymentUserID() {
        return paymentUserID;
    }

    public void setPaymentUserID(long paymentUserID) {
        this.paymentUserID = paymentUserID;
    }

    public String getPaymentUserType() {
        return paymentUserType;
    }

    public void setPaymentUserType(String paymentUserType) {
        this.paymentUserType = paymentUserType;
    }

    /**
     * The returned items have the type ProductListDialog takes, so they can be passed to it
     * directly.
     */
    public List<ProductListDataModel> getProductListDataModelList() {
        return productListDataModelList;
    }

    public void setProductListDataModelList(List<ProductListDataModel> productListDataModelList) {
        this.productListDataModelList = productListDataModelList;
    }

    public String getPaymentShop() {
        return paymentShop;
    }

    public void setPaymentShop(String paymentShop) {
        this.paymentShop = paymentShop;
    }
}
