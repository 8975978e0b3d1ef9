package app.integrations;

/**
 * Held while an account change is written and told to the partner services, after
 * SyncLocks.accountLock.
 */
public class IntegrationLocks {
    public static final Object lock = new Object();
}
