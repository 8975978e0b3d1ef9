package listeners;

/**
 * The value-changed listener a CalculadoraLoomis holds.
 */
public interface CharTranslationMap {
    void onValueChanged();
}
