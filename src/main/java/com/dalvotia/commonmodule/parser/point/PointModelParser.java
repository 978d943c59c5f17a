/*
 * Hands the whole input object to a new PointModel's own parse and returns the model; unlike the
 * list parsers, it reads no "data" member.
 */
package com.dalvotia.commonmodule.parser.point;

import com.dalvotia.commonmodule.model.point.PointModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class PointModelParser extends Parser<JSONObject, PointModel> {

    @Override
    public PointModel parse(JSONObject input) throws Exception {
        PointModel model = null;
        clean();
        // The model is created even for null input, which is passed to PointModel.parse unchanged.
        model = new PointModel();
        model.parse(input);
        return model;
    }
}
