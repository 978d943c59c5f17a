/*
 * Holds a product's review tallies, which parse reads from "satisfied", "general" and
 * "unsatisfied", and the "rate" as the reply gives it. Absent keys count as 0, and the rate is not
 * computed from the counts here.
 */
package com.dalvotia.commonmodule.model.feedback;

import org.json.JSONObject;

import java.io.Serializable;

/** A product's review counts by satisfaction and its good-review rate. */
public class ReviewCountModel implements Serializable {
    private int satisfied;
    private int general;
    private int unsatisfied;
    private int rate;

    public void parse(JSONObject json) {
        satisfied = json.optInt("satisfied");
        general = json.optInt("general");
        unsatisfied = json.optInt("unsatisfied");
        rate = json.optInt("rate");
    }

    public int getSatisfied() {
        return satisfied;
    }

    public int getGeneral() {
        return general;
    }

    public int getUnsatisfied() {
        return unsatisfied;
    }

    public int getRate() {
        return rate;
    }
}
