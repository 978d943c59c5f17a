/*
 * Builds a VersionModel whose own parse reads the "data" object, then also stores that object's
 * JSON text and the top-level "errno" value.
 */
package com.dalvotia.commonmodule.parser.version;

import com.dalvotia.commonmodule.model.version.VersionModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class VersionParser extends Parser<JSONObject, VersionModel> {
	public VersionParser() {
		super();
	}

	@Override
	public VersionModel parse(JSONObject data) throws Exception {
		super.clean();
		// A missing "data" or "errno" makes org.json throw, and the exception passes to the
		// caller.
		JSONObject jsonData = data.getJSONObject("data");
		VersionModel versionModel = new VersionModel();
		versionModel.parse(jsonData);
		versionModel.setData(data.getJSONObject("data").toString());
		versionModel.setErrorNo(data.getInt("errno"));
		return versionModel;
	}

}
