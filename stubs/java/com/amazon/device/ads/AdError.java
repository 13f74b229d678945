/*
 * Stand-in for the Amazon ads SDK (com.amazon.device.ads), which no registry here serves: a plain
 * stand-in with only the members that the bidding adapters call. No ad server is reached.
 */
package com.amazon.device.ads;

public class AdError {
    public enum ErrorCode {
        NO_FILL
    }

    private final ErrorCode code;
    private final String message;

    AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
