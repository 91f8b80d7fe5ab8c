// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: error codes it reports.
package com.hyphenate;

public final class EMError {
    public static final int INVALID_USER_NAME = 101;
    public static final int USER_NOT_LOGIN = 201;
    public static final int SERVER_NOT_REACHABLE = 300;
    public static final int MESSAGE_INVALID = 500;
    public static final int GROUP_INVALID_ID = 600;
    public static final int CHATROOM_INVALID_ID = 700;

    private EMError() {
    }
}
