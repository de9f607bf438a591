package ne.sh.chat.callback2;

/**
 * What a chat screen shows in place of (or above) its message list.
 */
public interface ListStateCallback {
    void showLoading();

    void showEmpty();

    void showContent();
}
