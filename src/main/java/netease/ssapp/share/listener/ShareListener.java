/*
 * Callback with one no-argument method, onShare, for reacting to a share.
 */
package netease.ssapp.share.listener;

public interface ShareListener {
    void onShare();
}
