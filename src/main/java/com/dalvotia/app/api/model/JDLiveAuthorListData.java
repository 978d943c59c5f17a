/*
 * Response model putting user profile fields directly on the base response, plus a string list and
 * a report entry that pairs an image with a jump.
 */
package com.dalvotia.app.api.model;

import com.dalvotia.app.api.model.base.JDBaseData;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class JDLiveAuthorListData extends JDBaseData {
    private String userPic;
    private String location;
    private String synopsis;
    private String userName;
    private List<String> list;
    private Report report;

    @Data
    public static class Report {
        private String img;
        private JumpModel<ParamsModel> jump;
    }
}
