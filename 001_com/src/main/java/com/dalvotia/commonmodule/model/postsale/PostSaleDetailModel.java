package com.dalvotia.commonmodule.model.postsale;

import org.json.JSONObject;

import java.io.Serializable;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;

public class PostSaleDetailModel extends CommonBaseModel implements Serializable {

    public void parse(JSONObject json) {
    }
}
