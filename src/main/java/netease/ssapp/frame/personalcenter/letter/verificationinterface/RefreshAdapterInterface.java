/*
 * Declares a single no-argument refresh callback for implementers to fill in.
 */
package netease.ssapp.frame.personalcenter.letter.verificationinterface;

public interface RefreshAdapterInterface {
    void refresh();
}
