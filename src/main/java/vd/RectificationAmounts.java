package vd;

/** ImporteRectificacion of a rectifying invoice by substitution. */
public class RectificationAmounts {
    public double base;
    public double cuota;
    public double recargo;
}
