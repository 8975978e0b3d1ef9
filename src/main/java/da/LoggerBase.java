package da;

/**
 * A logger: what each logger implementation gives (app.logging.ConsoleLogger).
 */
public abstract class LoggerBase {
    public abstract void warn(Object message);

    public abstract void warn(Object message, Throwable throwable);

    protected abstract LoggerBase getLogger(Class cls);

    public abstract void setMuted(boolean muted);
}
