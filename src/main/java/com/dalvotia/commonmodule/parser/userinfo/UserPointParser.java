/*
 * Builds a UserPointModel from the "data" object of a response, or from the response itself when
 * "data" is absent or not an object. inputPoint stays 0.
 */
package com.dalvotia.commonmodule.parser.userinfo;

import com.dalvotia.commonmodule.model.userinfo.UserPointModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class UserPointParser extends Parser<JSONObject, UserPointModel> {
    @Override
    public UserPointModel parse(JSONObject input) throws Exception {
        clean();
        UserPointModel model = new UserPointModel();
        model.parse(input.optJSONObject("data") == null ? input : input.getJSONObject("data"));
        mIsSuccess = true;
        return model;
    }
}
