package synora.taxreporting.aeat.xmlschema;

/** RechazoPrevio of a corrected record: N none, S rejected before, X rejected with no accepted record after. */
public enum RechazoPrevioType {
    N, S, X
}
