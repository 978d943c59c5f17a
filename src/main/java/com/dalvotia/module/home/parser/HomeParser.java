/*
 * Parser that calls clean(), fills a new HomeConfigModel through parseConfig, and sets the
 * inherited mIsSuccess flag only if that call did not throw.
 */
package com.dalvotia.module.home.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.home.model.HomeConfigModel;

import org.json.JSONObject;

public class HomeParser extends Parser<JSONObject, HomeConfigModel> {

	private String mStr;

	@Override
	public HomeConfigModel parse(JSONObject input) throws Exception {
		clean();
		HomeConfigModel pConfig = new HomeConfigModel();
		pConfig.parseConfig(input);
		mIsSuccess = true;
		return pConfig;
	}
	
	public String getString(){
		return mStr;
	}
}
