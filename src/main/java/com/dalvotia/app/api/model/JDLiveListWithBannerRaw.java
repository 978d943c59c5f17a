/*
 * Response model keeping list entries as raw Gson JsonObject trees instead of typed models.
 */
package com.dalvotia.app.api.model;

import com.google.gson.JsonObject;
import com.dalvotia.app.api.model.base.JDBaseData;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class JDLiveListWithBannerRaw extends JDBaseData {
    private List<JsonObject> list;
}
