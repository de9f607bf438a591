/* Stand-in for the QQ share SDK (com.tencent.tauth / com.tencent.connect), written from the callers in this tree. */
package com.tencent.tauth;

/** Error of a QQ call. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
