package callback;

/**
 * Told how a background task (backup, restore) ended.
 */
public interface TaskResultListener {

    void onSuccess();

    void onError(Exception exception);
}
