package settings;

/**
 * The settings this machine keeps from its installation (one instance): the user name of the
 * account it was installed with, shown on the operator screen (null when there is none).
 */
public class AppSettings {
    private static AppSettings instance;

    public String userName;

    public static synchronized AppSettings getInstance() {
        if (instance == null) instance = new AppSettings();
        return instance;
    }
}
