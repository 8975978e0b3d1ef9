package backend;

/**
 * What a card terminal is doing while a transaction runs, as the transaction screen shows it.
 */
public enum BackendStatus {
    UNKNOWN("Procesando..."),
    READING_CARD("Leyendo tarjeta..."),
    WAITING_FOR_CARD_INSERTION("Inserte, pase o acerque la tarjeta"),
    WAITING_FOR_CARD_REMOVAL("Retire la tarjeta"),
    WAITING_FOR_PIN("Introduzca el PIN"),
    WAITING_FOR_SIGNATURE("Esperando firma"),
    WAITING_FOR_CUSTOMER_DEVICE_APPROVAL("Siga las instrucciones de su dispositivo"),
    PROCESSING_TRANSACTION("Procesando transacción..."),
    CANCELLING_TRANSACTION("Cancelando transacción...");

    private final String text;

    BackendStatus(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
