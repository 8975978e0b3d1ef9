package app.sync;

/**
 * Held while an account is rewritten, so that a sync never reads it half moved.
 */
public class SyncLocks {
    public static final Object accountLock = new Object();
}
