/*
 * Command type codes that push payloads carry; PushReceiver compares them against the decoded
 * command type.
 */
package com.dalvotia.app.push;

public class PushCommands {
    public static final int CMD_HOTPATCH = 1;
    public static final int CMD_SHOW_MESSAGE = 2;
}
