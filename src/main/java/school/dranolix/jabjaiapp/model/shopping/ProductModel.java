package school.dranolix.jabjaiapp.model.shopping;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;

import java.util.List;

/**
 * One product of a shop. As a parent row of the expandable product list it holds its child rows;
 * number is the count the flat product list keeps for it.
 */
public class ProductModel implements ParentObject {
    private int productId;
    private String productName;
    private int price;
    private String barcode;
    private String picture;
    private int number;
    private List<Object> childObjectList;

    public ProductModel(int productId, String productName, int price, String barcode, String picture) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.barcode = barcode;
        this.picture = picture;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getPrice() {
        return price;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getPicture() {
        return picture;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public List<Object> getChildObjectList() {
        return childObjectList;
    }

    @Override
    public void setChildObjectList(List<Object> childObjectList) {
        this.childObjectList = childObjectList;
    }
}
