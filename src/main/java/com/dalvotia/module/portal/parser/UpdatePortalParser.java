/*
 * Builds a PortalInfoModel from the reply object with the model's own parse, and marks success
 * only after that parse returns without throwing.
 */
package com.dalvotia.module.portal.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.portal.model.PortalInfoModel;

import org.json.JSONObject;

/**
 * Reads the splash-message config reply.
 */
public class UpdatePortalParser extends Parser<JSONObject, PortalInfoModel> {

    @Override
    public PortalInfoModel parse(JSONObject object) throws Exception {
        clean();
        PortalInfoModel model = new PortalInfoModel();
        model.parse(object);
        mIsSuccess = true;
        return model;
    }
}
