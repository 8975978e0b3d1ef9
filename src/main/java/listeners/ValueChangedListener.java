package listeners;

/**
 * The value-changed listener a CalculadoraLoomis holds.
 */
public interface ValueChangedListener {
    void onValueChanged();
}
