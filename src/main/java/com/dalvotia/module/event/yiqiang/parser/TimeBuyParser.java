/*
 * Turns a JSON reply into a TimeBuyModel: after clean(), the model reads the object itself, and
 * mIsSuccess is set only once that parse has returned without throwing.
 */
package com.dalvotia.module.event.yiqiang.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.event.yiqiang.model.TimeBuyModel;

import org.json.JSONObject;

/**
 * Reads the early/late market reply.
 */
public class TimeBuyParser extends Parser<JSONObject, TimeBuyModel> {

    @Override
    public TimeBuyModel parse(JSONObject object) throws Exception {
        clean();
        TimeBuyModel model = new TimeBuyModel();
        model.parse(object);
        mIsSuccess = true;
        return model;
    }
}
