/*
 * Receives the result of doLogin as a string starting with "success:" or "failed:".
 */
package ne.sh.chat.login;

public interface CustomerLoginStatusListener {
	void onRequestLogin(String stutas);
}
