/*
 * Runs tasks asynchronously on one shared cached thread pool, which creates threads on demand and
 * reuses idle ones.
 */
package app.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    static final Executor executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
