package ne.sh.utils.commom.base;

/**
 * Told by NeActivity when the app comes back from the background to the front.
 */
public interface NeActivityInterface {

	void neActivityDoSomethingFromBackgroundToFront();
}
