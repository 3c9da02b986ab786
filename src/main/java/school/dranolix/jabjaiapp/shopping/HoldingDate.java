/*
 * Holds a list of product models so one screen can hand it to another; the setter stores the
 * reference as given.
 */
package school.dranolix.jabjaiapp.shopping;

import java.util.List;

import school.dranolix.jabjaiapp.model.shopping.ProductModel;

public class HoldingDate {
    private List<ProductModel> productModels;

    public void setProductDao(List<ProductModel> productModels1) {
        productModels = productModels1;
    }

    public List<ProductModel> getProductDao() {
        return productModels;
    }
}
