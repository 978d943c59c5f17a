/*
 * Parses a JSON response into a HomeInfo from its "data" object; a null input returns an empty
 * HomeInfo.
 */
package com.dalvotia.module.homenew.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.homenew.model.HomeInfo;

import org.json.JSONObject;

public class HomeInfoParser extends Parser<JSONObject, HomeInfo> {

    @Override
    public HomeInfo parse(JSONObject in) throws Exception {
        clean();

        HomeInfo homeInfo = new HomeInfo();

        if( in != null ){

            // getJSONObject throws when "data" is absent.
            homeInfo.parser(in.getJSONObject("data"));

        }

        return homeInfo;
    }

}
