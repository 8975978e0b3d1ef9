package listeners;

/**
 * The confirm key listener a CalculadoraLoomis holds.
 */
public interface ConfirmListener {
    void onConfirm();
}
