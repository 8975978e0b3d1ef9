package callback;

/**
 * Told how a background task (backup, restore) ended.
 */
public interface CharTranslationMap {

    void onSuccess();

    void onError(Exception exception);
}
