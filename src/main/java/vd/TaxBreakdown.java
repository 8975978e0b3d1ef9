package vd;

/** DetalleDesglose: one VAT line of a record. */
public class TaxBreakdown {
    public OperationType operationType;
    public TaxSubjection subjection;
    public ExemptionType exemption;
    public double base;
    public double rate;
    public double cuota;
    public double surchargeRate;
    public double surchargeAmount;

    void toXml(StringBuilder sb) {
        sb.append("<sum1:DetalleDesglose>");
        Xml.el(sb, "Impuesto", "01");
        Xml.el(sb, "ClaveRegimen", operationType.code);
        if (exemption != null) {
            Xml.el(sb, "OperacionExenta", exemption);
        } else {
            Xml.el(sb, "CalificacionOperacion", subjection);
        }
        if (subjection == TaxSubjection.S1) {
            Xml.el(sb, "TipoImpositivo", Xml.amount(rate));
        }
        Xml.el(sb, "BaseImponibleOimporteNoSujeto", Xml.amount(base));
        if (subjection == TaxSubjection.S1) {
            Xml.el(sb, "CuotaRepercutida", Xml.amount(cuota));
            if (surchargeAmount != 0) {
                Xml.el(sb, "TipoRecargoEquivalencia", Xml.amount(surchargeRate));
                Xml.el(sb, "CuotaRecargoEquivalencia", Xml.amount(surchargeAmount));
            }
        }
        sb.append("</sum1:DetalleDesglose>");
    }
}
