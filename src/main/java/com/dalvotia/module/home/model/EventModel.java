/*
 * Event entry that adds a product list to ModuleInfo. parse fills the list from the "products"
 * array and drops entries for which ProductInfoModel.fromJson returns null; it sets the list to
 * null when the array is absent or empty. equals requires both lists to be null or both non-null,
 * compares them in order through listEqual, and only then defers to the parent. hashCode folds
 * each product's hash into the parent's.
 */
package com.dalvotia.module.home.model;

import com.dalvotia.module.product.model.ProductInfoModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动数据实体类
 * 
 * 
 */
/**
 * Desc:        活动数据实体类
 * 
 */
public class EventModel extends ModuleInfo {

    /**
     * 商品列表
     */
    private List<ProductInfoModel> productItems;

    /**
     * @return 商品信息
     */
    public List<ProductInfoModel> getProductItems() {
        return productItems;
    }

    @Override
    public void parse(JSONObject aObject) throws JSONException {
        super.parse(aObject);

        JSONArray aItems = aObject.optJSONArray("products");
        int nSize = (aItems != null) ? aItems.length() : 0;

        // Each parse that has products builds a new list, replacing any earlier one rather than
        // appending to it.
        if (nSize > 0) {
            productItems = new ArrayList<ProductInfoModel>();

            for (int nIdx = 0; nIdx < nSize; nIdx++) {
                ProductInfoModel entity = ProductInfoModel.fromJson(aItems.getJSONObject(nIdx));

                if (entity != null) {
                    productItems.add(entity);
                }
            }

        } else if (productItems != null) {
            // No products leaves productItems null, which equals treats as different from an empty
            // list (possible when every fromJson result is null).
            productItems = null;
        }
    }

    @Override
    public boolean equals(Object object) {
        boolean ret = false;

        if (object != null && object instanceof EventModel) {
            EventModel another = (EventModel) object;

            // null != lis, null == that.lis
            if (another.productItems == null && productItems != null)
                return false;

            // null == lis, null != that.lis
            if (another.productItems != null && productItems == null)
                return false;

            // Both lists are non-null here, since the two checks above return on a null mismatch.
            if (productItems != null && listEqual(another.productItems) == false)
                return false;

            ret = super.equals(object);
        }

        return ret;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();

        if (productItems != null) {
            for (int i = 0; i < productItems.size(); i++) {
                ProductInfoModel tmp = productItems.get(i);
                // Each element sets result = 38 × result + element hash, with null counting as 0:
                // a parent hash of 1 and products hashing 2 and 3 give 40, then 1523.
                result += (tmp != null ? tmp.hashCode() : 0) + 37 * result;
            }
        }

        return result;
    }

    /**
     * List compare
     * 
     * @param aItems
     *            other list
     * @return List compare result
     */
    private boolean listEqual(List<ProductInfoModel> aItems) {
        // Compares size and items position by position, so order matters. A null other list
        // matches only an empty productItems.
        boolean result = true;

        if (aItems != null) {
            if (aItems.size() != productItems.size())
                return false;

            Iterator<ProductInfoModel> iterator = aItems.iterator();
            int nIdx = 0;

            while (iterator.hasNext()) {
                ProductInfoModel item = iterator.next();

                // The index advances in step with the iterator; the sizes were already checked
                // equal, so it stays in range.
                ProductInfoModel mine = productItems.get(nIdx++);

                if (item == null ? mine != null : !item.equals(mine))
                    return false;
            }
        } else {
            result = productItems.size() > 0 ? false : true;
        }

        return result;
    }

}
