/*
 * Builds a QiangTomorrowModel from a response, returning null when ToolUtil reports its "data"
 * empty.
 */
package com.dalvotia.module.event.yiqiang.parser;

import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.event.yiqiang.model.QiangTomorrowModel;

import org.json.JSONObject;

public class QiangTomorrowParser extends Parser<JSONObject, QiangTomorrowModel> {
    @Override
    public QiangTomorrowModel parse(JSONObject object) throws Exception {
        QiangTomorrowModel model = null;
        if (!ToolUtil.isEmptyList(object, "data")) {
            clean();
            model = new QiangTomorrowModel();
            // Unlike the sibling parsers, the whole response object is passed rather than its
            // "data" child.
            model.parse(object);
        }
        return model;
    }
}
