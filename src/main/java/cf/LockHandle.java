package cf;

/**
 * A change stamp shared by the writers and readers of tax records: release() marks that records
 * changed, and a reader that cached data at some stamp sees it expired once a later change is
 * marked.
 */
public class LockHandle {
    private volatile long lastUpdate = 1;

    public synchronized void release() {
        lastUpdate = Math.max(lastUpdate + 1, System.currentTimeMillis());
    }

    public long lastUpdate() {
        return lastUpdate;
    }

    /** True when a change was marked after the given stamp. */
    public boolean isExpired(long timestamp) {
        return lastUpdate > timestamp;
    }
}
