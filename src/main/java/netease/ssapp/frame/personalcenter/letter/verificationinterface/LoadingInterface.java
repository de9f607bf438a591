/*
 * Declares a start and stop pair of no-argument callbacks with no result.
 */
package netease.ssapp.frame.personalcenter.letter.verificationinterface;

public interface LoadingInterface {
    void startLoading();
    void stopLoading();
}
