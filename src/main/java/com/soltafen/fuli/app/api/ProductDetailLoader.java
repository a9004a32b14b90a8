/*
 * Fetches a product by product and area id, sorts its specifications and each specification's
 * value list in place, then hands the product to itemCallback under id 40000. A null response, a
 * code other than "0" or any exception sends null instead, and nothing happens when no
 * itemCallback is set.
 */
package com.soltafen.fuli.app.api;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.entities.Product;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.base.RepositoryLoader;

import java.util.Collections;
import java.util.Comparator;

public class ProductDetailLoader extends RepositoryLoader {


    public void loadProductDetail(String productId, String areaId) {
        if (itemCallback != null) {
            try {
                // Logs the product id at error level before each request.
                Log.e("productId", productId);
                BaseResponse<Product> response = apiService.getProduct(productId, areaId);
                if (response != null && response.code.equals("0")) {
                    // A successful response with no product or no specification list skips the
                    // sorting but still delivers the result.
                    if (response.result != null && response.result.specificatoins != null) {
                        Collections.sort(response.result.specificatoins, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareSpecifications((Product.Specification) o1, (Product.Specification) o2);
                            }

                            public int compareSpecifications(Product.Specification lhs, Product.Specification rhs) {
                                // Ascending by specid: for ids 7 and 3 the difference 7 - 3 = 4 is
                                // positive, so 3 sorts first.
                                return lhs.specid - rhs.specid;
                            }
                        });
                        for (Product.Specification specification : response.result.specificatoins) {
                            // Null value lists are left unsorted.
                            if (specification.specvaluelist != null) {
                                Collections.sort(specification.specvaluelist, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareItems((Product.SpecificationItem) o1, (Product.SpecificationItem) o2);
                                    }

                                    public int compareItems(Product.SpecificationItem lhs, Product.SpecificationItem rhs) {
                                        // Same ascending order, by valueid within one
                                        // specification.
                                        return lhs.valueid - rhs.valueid;
                                    }
                                });
                            }
                        }
                    }


                    itemCallback.onItemLoaded(40000, response.result);
                } else {
                    itemCallback.onItemLoaded(40000, null);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                itemCallback.onItemLoaded(40000, null);
            }
        }
    }
}
