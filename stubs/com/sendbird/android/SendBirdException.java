// Stand-in for SendBird's SendBirdException: the error the in-memory SendBird stand-in hands
// to callbacks, with getCode() giving its code.
package com.sendbird.android;

public class SendBirdException extends Exception {
    static final int ERR_NOT_INITIALIZED = 800100;
    static final int ERR_CONNECTION_REQUIRED = 800101;
    static final int ERR_NETWORK = 800120;
    static final int ERR_INVALID_PARAMETER = 400100;
    static final int ERR_NOT_AUTHORIZED = 400108;
    static final int ERR_CHANNEL_NOT_FOUND = 400201;

    private final int code;

    public SendBirdException(String message, int code) {
        super(message);
        this.code = code;
    }

    /** Error code. */
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "SendBirdException{code=" + code + ", message=" + getMessage() + "}";
    }
}
