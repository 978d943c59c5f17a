// Stand-in for the jdmanew analytics SDK (not served): the current visit session.
package com.weltetia.jdmanew.common.utils;

public class SessionParamInfo {
    public final String sessionId;
    public final int sequence;

    public SessionParamInfo(String sessionId, int sequence) {
        this.sessionId = sessionId;
        this.sequence = sequence;
    }
}
