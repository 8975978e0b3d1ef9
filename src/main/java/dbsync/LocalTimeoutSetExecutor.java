/*
 * Runs every task synchronously on the caller's thread, and holds the owning sync instance it was
 * built with.
 */
package dbsync;

import java.util.concurrent.Executor;

class LocalTimeoutSetExecutor implements Executor {
    final DbSlaveSync owner;

    LocalTimeoutSetExecutor(DbSlaveSync dbSlaveSync) {
        this.owner = dbSlaveSync;
    }

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}
