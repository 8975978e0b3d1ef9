package app.model;

/**
 * Why the sales screen leaves charging mode without charging.
 */
public enum NoChargeReason {
    /** The charge is not made straight from the sales screen (it went through another screen). */
    NO_COBRO_DIRECTO
}
