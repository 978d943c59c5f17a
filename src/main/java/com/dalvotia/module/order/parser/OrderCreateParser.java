/*
 * Turns a JSON response into an OrderCreateModel, storing "errno" and the raw JSON text before the
 * model parses itself. It returns null for null input or when that parse throws JSONException.
 */
package com.dalvotia.module.order.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.order.model.OrderCreateModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单生成接口parser
 */
public class OrderCreateParser  extends Parser<JSONObject,OrderCreateModel>
{
    @Override
    public OrderCreateModel parse(JSONObject input) {
        if (null != input)
        {
            OrderCreateModel model = new OrderCreateModel();
            model.setErrorNo(input.optInt("errno"));
            model.setData(input.toString());
            try {
                model.parse(input);
                return model;
            } catch (JSONException e) {}
        }
        return null;
    }
}
