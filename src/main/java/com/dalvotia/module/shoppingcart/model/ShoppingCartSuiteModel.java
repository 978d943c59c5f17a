/*
 * Builds a suite entry from a JSON object by reading its scalar fields with fallbacks. It turns
 * the nested product_list object into a list of ShoppingCartSuiteProductModel, and each entry
 * fills itself through its own parse. Callers create an instance, call parse, then read the result
 * through the getters. getProduct_list returns the same list reference that parse stored.
 */
package com.dalvotia.module.shoppingcart.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartSuiteModel {
    private String buyLimitDesc;
    private int buy_count;
    private String name;
    private String packageConflictDesc;
    private int packageConflictState;
    private int packageLimitNum;
    private String pid;
    private List<ShoppingCartSuiteProductModel> product_list;
    private double product_saving_amount;

    public String getBuyLimitDesc() {
        return this.buyLimitDesc;
    }

    public void setBuyLimitDesc(String buyLimitDesc) {
        this.buyLimitDesc = buyLimitDesc;
    }

    public int getBuy_count() {
        return this.buy_count;
    }

    public void setBuy_count(int buy_count) {
        this.buy_count = buy_count;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageConflictDesc() {
        return this.packageConflictDesc;
    }

    public void setPackageConflictDesc(String packageConflictDesc) {
        this.packageConflictDesc = packageConflictDesc;
    }

    public int getPackageConflictState() {
        return this.packageConflictState;
    }

    public void setPackageConflictState(int packageConflictState) {
        this.packageConflictState = packageConflictState;
    }

    public int getPackageLimitNum() {
        return this.packageLimitNum;
    }

    public void setPackageLimitNum(int packageLimitNum) {
        this.packageLimitNum = packageLimitNum;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<ShoppingCartSuiteProductModel> getProduct_list() {
        return this.product_list;
    }

    public void setProduct_list(List<ShoppingCartSuiteProductModel> product_list) {
        this.product_list = product_list;
    }

    public double getProduct_saving_amount() {
        return this.product_saving_amount;
    }

    public void setProduct_saving_amount(double product_saving_amount) {
        this.product_saving_amount = product_saving_amount;
    }

    /**
     * A null argument returns at once and changes no field, so a fresh instance keeps null
     * strings, zero numbers and a null list. When a key is missing, the opt calls fall back to ""
     * or 0 instead of failing.
     */
    public void parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            this.setBuyLimitDesc(jsonObject.optString("buyLimitDesc",""));
            this.setBuy_count(jsonObject.optInt("buy_count",0));
            this.setName(jsonObject.optString("name",""));
            this.setPackageConflictDesc(jsonObject.optString("packageConflictDesc",""));
            this.setPackageConflictState(jsonObject.optInt("packageConflictState",0));
            this.setPackageLimitNum(jsonObject.optInt("packageLimitNum",0));    
            this.setPid(jsonObject.optString("pid",""));
            
            // product_list is read as a JSON object, not an array. Its keys are dropped, and each
            // value becomes one list entry in the order keys() yields them. If the key is absent
            // or its value is not an object, the field keeps its previous value.
            JSONObject jsonProductList = jsonObject.optJSONObject("product_list");
            if(jsonProductList != null){
                List<ShoppingCartSuiteProductModel>  productList = new ArrayList<ShoppingCartSuiteProductModel>();
                Iterator<String> iterItem = jsonProductList.keys();
                while(iterItem != null && iterItem.hasNext()){
                    ShoppingCartSuiteProductModel productModel = new ShoppingCartSuiteProductModel();
                    String key = iterItem.next();
                    // A value that is not an object gives null here, and the product's parse then
                    // does nothing, so an empty entry is still added. For example,
                    // {"a":{...},"b":5} yields two entries, and the second has null strings and
                    // zero amounts.
                    productModel.parse(jsonProductList.optJSONObject(key));
                    productList.add(productModel);
                }
                this.setProduct_list(productList);
            }
            // The suite's saving is taken as sent and is not summed from the products parsed
            // above.
            this.setProduct_saving_amount(jsonObject.optDouble("product_saving_amount", 0));

        }
    }
}
