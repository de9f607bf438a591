package netease.ssapp.frame.personalcenter.letter.listener;

/**
 * Told by LetterRequestHelper to reload its data after a request was answered.
 */
public interface DataRefreshListener {
    void refreshData();
}
