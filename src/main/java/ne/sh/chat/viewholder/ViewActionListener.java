/*
 * Declares a callback with two actions that take no arguments.
 */
package ne.sh.chat.viewholder;

public interface ViewActionListener {
    void onActionOne();

    void onActionTwo();
}
