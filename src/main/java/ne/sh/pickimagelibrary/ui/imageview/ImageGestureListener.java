package ne.sh.pickimagelibrary.ui.imageview;

/** Told of the gestures on a ZoomImageView that are not zooming or moving the picture. */
public interface ImageGestureListener {
    void onSingleTap();

    void onLongPress();

    /** A swipe down on the picture at its fitted size; it dismisses the preview. */
    default void onSwipeDown() {
        onDismissGesture();
    }

    default void onDismissGesture() {
    }
}
