package enums;

/** How a list screen opens: to manage its rows, or to pick one and hand it back. */
public enum ActivityMode {
    MODO_GESTION,
    MODO_SELECCIONAR
}
