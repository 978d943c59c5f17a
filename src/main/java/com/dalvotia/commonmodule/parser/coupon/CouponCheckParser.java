/*
 * Builds a CouponModel through its parser method. It uses the "data" object of a response, or the
 * whole response when there is no "data" object.
 */
package com.dalvotia.commonmodule.parser.coupon;

import com.dalvotia.commonmodule.model.coupon.CouponModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class CouponCheckParser extends Parser<JSONObject, CouponModel> {
    @Override
    public CouponModel parse(JSONObject input) throws Exception {
        clean();
        CouponModel model = new CouponModel();
        model.parser(input.optJSONObject("data") == null ? input : input.getJSONObject("data"));
        mIsSuccess = true;
        return model;
    }
}
