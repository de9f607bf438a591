/*
 * Declares one no-argument callback, the type that the builder's dismiss-listener setter accepts.
 */
package netease.ssapp.share.callback;

public interface CallBackInterface {

    void onChoosePaltformListener();

}
