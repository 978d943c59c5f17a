/*
 * Builds a QiangModel from the nested "data" object of a response.
 */
package com.dalvotia.module.event.yiqiang.parser;

import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.event.yiqiang.model.QiangModel;

import org.json.JSONObject;

public class QiangParser extends Parser<JSONObject, QiangModel> {
    @Override
    public QiangModel parse(JSONObject object) throws Exception {
        QiangModel model = null;

        // If ToolUtil reports "data" empty, nothing is built and null is returned, so callers must
        // handle a null model.
        if (!ToolUtil.isEmptyList(object, "data")) {
            clean();
            model = new QiangModel();
            model.parse(object.getJSONObject("data"));
        }
        return model;
    }
}
