/*
 * Builds a FullDistrictModel from a response in the same way as the address info parser. It parses
 * "data", stores its JSON text and "errno", and then marks the parser successful.
 */
package com.dalvotia.commonmodule.parser.address;

import com.dalvotia.commonmodule.model.address.FullDistrictModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class FullDistrictParser extends Parser<JSONObject, FullDistrictModel>
{
    @Override
    public FullDistrictModel parse(JSONObject input) throws Exception
    {
        this.clean();
        JSONObject data= input.getJSONObject("data");
        
        FullDistrictModel model = new FullDistrictModel();
        model.parse(data);
        model.setData(input.getJSONObject("data").toString());
        model.setErrorNo(input.getInt("errno"));
        // Reached only when "data" and "errno" were read without throwing, so success is never set
        // for a failed parse.
        this.setSuccess(true);
        return model;
    }
}
