package vd;

/** CalificacionOperacion: S1 subject, N1/N2 not subject. */
public enum TaxSubjection {
    S1, N1, N2
}
