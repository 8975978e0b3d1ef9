package app.print;

/** Starts the printer's worker loops, each on its own named thread. */
public class ExecutorManager {
    private static final ExecutorManager instance = new ExecutorManager();

    public static ExecutorManager getInstance() {
        return instance;
    }

    public void execute(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }
}
