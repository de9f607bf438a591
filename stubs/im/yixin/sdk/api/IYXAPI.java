/* Stand-in for the Yixin share SDK (im.yixin.sdk), written from the callers in this tree. */
package im.yixin.sdk.api;

/** Entry of the Yixin SDK. */
public interface IYXAPI {
    boolean registerApp();

    boolean sendRequest(SendMessageToYX.Req req);
}
