/*
 * Builds a TuanModel from the nested "data" object of a response.
 */
package com.dalvotia.module.event.yiqiang.parser;

import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.event.yiqiang.model.TuanModel;

import org.json.JSONObject;

public class TuanParser extends Parser<JSONObject, TuanModel> {
    @Override
    public TuanModel parse(JSONObject object) throws Exception {
        TuanModel model = null;

        // If ToolUtil reports "data" empty, the method skips building and returns null, which
        // callers must expect.
        if (!ToolUtil.isEmptyList(object, "data")) {
            clean();
            model = new TuanModel();
            model.parse(object.getJSONObject("data"));
        }
        return model;
    }
}
