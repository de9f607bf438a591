package netease.ssapp.frame.personalcenter.letter.listener;

/**
 * Told by LetterRequestHelper when the letter list changed or became empty.
 */
public interface ItemChangeListener {
    void notifyDataChanged();

    void notifyDataSetEmpty();
}
