package vd;

import synora.taxreporting.aeat.xmlschema.TipoHuellaType;
import weltetor.model.WeltetorRecord;

/** RegistroAnulacion: the record annulling an issued invoice, in the same chain as the altas. */
public class AnulacionRecord {
    public InvoiceIdentifier invoiceId;
    public boolean noAceptadaPrevia;
    public boolean previoRechazado;
    public WeltetorRecord encadenamiento;
    public SoftwareInfo sistemaInformatico;
    public GeneratedAt fechaHora;
    public TipoHuellaType tipoHuella;
    public String huella;

    /** The hash covers the annulled invoice's id, the previous record's hash and the generation instant. */
    public String computeHash(TipoHuellaType type) {
        String text = "IDEmisorFacturaAnulada=" + invoiceId.nif
                + "&NumSerieFacturaAnulada=" + invoiceId.numero
                + "&FechaExpedicionFacturaAnulada=" + Xml.date(invoiceId.fecha)
                + "&Huella=" + Xml.previousHash(encadenamiento)
                + "&FechaHoraHusoGenRegistro=" + fechaHora;
        return Xml.sha(type.algorithm, text);
    }

    public String buildXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<sum1:RegistroAnulacion xmlns:sum1=\"").append(Xml.NS_SUM1).append("\">");
        Xml.el(sb, "IDVersion", "1.0");
        Xml.idFactura(sb, "IDFactura", "IDEmisorFacturaAnulada", "NumSerieFacturaAnulada", "FechaExpedicionFacturaAnulada", invoiceId.nif, invoiceId.numero, invoiceId.fecha);
        if (noAceptadaPrevia) {
            Xml.el(sb, "SinRegistroPrevio", "S");
        }
        if (previoRechazado) {
            Xml.el(sb, "RechazoPrevio", "S");
        }
        Xml.chain(sb, encadenamiento);
        sistemaInformatico.toXml(sb);
        Xml.el(sb, "FechaHoraHusoGenRegistro", fechaHora);
        Xml.el(sb, "TipoHuella", tipoHuella.code);
        Xml.el(sb, "Huella", huella);
        sb.append("</sum1:RegistroAnulacion>");
        return sb.toString();
    }
}
