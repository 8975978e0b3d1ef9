package listeners;

/**
 * The confirm key listener a CalculadoraLoomis holds.
 */
public interface DeleteAlbaranListener {
    void onConfirm();
}
