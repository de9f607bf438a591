/*
 * Callback that LoginClass.doLogin runs only after a successful login.
 */
package ne.sh.chat.login;

public interface AfterCustomerLoginListener {
    void afterLogin();
}
