package helpers;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;

/**
 * In-memory store for the result of the last login request (the server's ConsumerLoginResult),
 * kept for the signed-in session. clear forgets it when the login screen resets the session.
 */
public class LoginResultStore {
    private static LoginResultStore instance;
    private ConsumerLoginResult loginResult;

    public static synchronized LoginResultStore getInstance() {
        if (instance == null)
            instance = new LoginResultStore();
        return instance;
    }

    private LoginResultStore() {}

    public void setLoginResult(ConsumerLoginResult loginResult) {
        this.loginResult = loginResult;
    }

    /** Static, so the session reset can clear the result without creating a store. */
    public static synchronized void clear() {
        if (instance != null)
            instance.loginResult = null;
    }
}
