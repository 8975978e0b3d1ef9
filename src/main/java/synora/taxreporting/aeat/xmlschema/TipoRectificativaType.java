package synora.taxreporting.aeat.xmlschema;

/** S by substitution, I by differences. */
public enum TipoRectificativaType {
    S, I
}
