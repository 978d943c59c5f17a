package com.dalvotia.commonmodule.model.version;

import org.json.JSONObject;

import java.io.Serializable;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;

public class VersionModel extends CommonBaseModel implements Serializable {

    public void parse(JSONObject json) {
    }
}
