/*
 * Turns a session JSON response into a new SessionServiceModel by calling clean() and then the
 * model's own parse; exceptions from the model reach the caller, which reports them as a failure.
 */
package com.dalvotia.jdreport;

import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class SessionServiceParser extends Parser<JSONObject, SessionServiceModel> {

    @Override
    public SessionServiceModel parse(JSONObject jsonObject) throws Exception {
        clean();
        SessionServiceModel serviceModel = new SessionServiceModel();
        serviceModel.parse(jsonObject);
        return serviceModel;
    }
}
