/*
 * Fixed codes and messages for purchase failures: getErrorCode gives -1 for Unknown and 1 to 5 for
 * the rest, each paired with a message from getErrorMsg.
 */
package com.belvalix.iap;

/**
 * 回调给游戏的内购错误码。
 */
public enum IAPErrorCode {
    Unknown(-1, "Unknown error."),
    NotReady(1, "Products are not synced with Google Play yet."),
    ProductNotExist(2, "Product does not exist."),
    UserCancel(3, "User canceled the purchase."),
    BillingError(4, "Billing is unavailable."),
    Pending(5, "Payment is pending.");

    private final int errorCode;
    private final String errorMsg;

    IAPErrorCode(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
