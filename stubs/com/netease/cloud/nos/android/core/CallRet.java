/* Stand-in for the NOS object-storage upload SDK (com.netease.cloud.nos.android), written from the callers in this tree. */
package com.netease.cloud.nos.android.core;

/** Result of an upload: HTTP-like code, the response text (JSON with the object URL on success). */
public class CallRet {
    private final Object fileParam;
    private final String uploadContext;
    private final int httpCode;
    private final String response;
    private final String callbackRetMsg;

    public CallRet(Object fileParam, String uploadContext, int httpCode, String response, String callbackRetMsg) {
        this.fileParam = fileParam;
        this.uploadContext = uploadContext;
        this.httpCode = httpCode;
        this.response = response;
        this.callbackRetMsg = callbackRetMsg;
    }

    public Object getFileParam() {
        return fileParam;
    }

    public String getUploadContext() {
        return uploadContext;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getResponse() {
        return response;
    }

    public String getCallbackRetMsg() {
        return callbackRetMsg;
    }
}
