/*
 * Holds the state and scope sent with a WX auth request, and the code and state that come back in
 * the response. All four are plain strings with accessors only; nothing here compares or checks
 * them.
 */
package com.dalvotia.commonmodule.model.login;

public class WXLoginParamModel extends LoginParamModel{
    private String sendAuthReqState;
    private String sendAuthReqScope;
    /**
     * Set from the response, separately from the two request fields.
     */
    private String sendAuthRespCode;
    private String sendAuthRespState;

    public String getSendAuthReqScope() {
        return sendAuthReqScope;
    }

    public void setSendAuthReqScope(String sendAuthReqScope) {
        this.sendAuthReqScope = sendAuthReqScope;
    }

    public String getSendAuthReqState() {
        return sendAuthReqState;
    }

    public void setSendAuthReqState(String sendAuthReqState) {
        this.sendAuthReqState = sendAuthReqState;
    }

    public String getSendAuthRespCode() {
        return sendAuthRespCode;
    }

    public void setSendAuthRespCode(String sendAuthRespCode) {
        this.sendAuthRespCode = sendAuthRespCode;
    }

    public String getSendAuthRespState() {
        return sendAuthRespState;
    }

    public void setSendAuthRespState(String sendAuthRespState) {
        this.sendAuthRespState = sendAuthRespState;
    }
}
