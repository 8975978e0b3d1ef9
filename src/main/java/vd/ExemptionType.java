package vd;

/** OperacionExenta. */
public enum ExemptionType {
    E1, E2, E3, E4, E5, E6
}
