/*
 * Keeps one shared product list for the shop screens. get builds the instance on its first call
 * only; later calls return it and ignore their arguments. getAll replaces the stored list with the
 * one passed in and returns it.
 */
package school.dranolix.jabjaiapp.shopping.Models;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.model.shopping.ProductModel;

public class TitlrCreator {
    static TitlrCreator _titleCreator;

    Context context;
    public List<ProductModel> productModels;

    public TitlrCreator(Context context,List<ProductModel> productDaos){
        // Only the application context is kept, so the static shared instance holds no activity.
        this.context = context.getApplicationContext();
        this.productModels = productDaos;

        List<ProductModel> productModels = new ArrayList<>();

        for (int i =0 ; i<productModels.size();i++){
            productModels.add(new ProductModel(
                    productModels.get(i).getProductId(),
                    productModels.get(i).getProductName() ,
                    productModels.get(i).getPrice(),
                    productModels.get(i).getBarcode(),
                    productModels.get(i).getPicture()));
        }
    }
    public static TitlrCreator get(Context context,List<ProductModel> productDaos){

        if (_titleCreator == null){
            _titleCreator = new TitlrCreator(context,productDaos);
        }
        return _titleCreator;
    }
    /**
     * Callers get back exactly the list they pass, and the field keeps pointing to it afterwards.
     */
    public List<ProductModel> getAll(List<ProductModel> productDaos){
        this.productModels  = productDaos;
        return productModels;
    }
}
