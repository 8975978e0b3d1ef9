package vd;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import synora.taxreporting.aeat.xmlschema.RechazoPrevioType;
import synora.taxreporting.aeat.xmlschema.TipoFacturaType;
import synora.taxreporting.aeat.xmlschema.TipoHuellaType;
import synora.taxreporting.aeat.xmlschema.TipoRectificativaType;
import weltetor.model.WeltetorRecord;

/** RegistroAlta: the record of an issued invoice, linked to the record before it by its hash. */
public class AltaRecord {
    public static class Desglose {
        public final List<TaxBreakdown> lines = new ArrayList<>();
    }

    public InvoiceRef invoiceId;
    public String issuerName;
    public boolean subsanacion;
    public RechazoPrevioType rechazoPrevio;
    public TipoFacturaType tipoFactura;
    public TipoRectificativaType tipoRectificativa;
    public final List<InvoiceRef> facturasRectificadas = new ArrayList<>();
    public final List<InvoiceRef> facturasSustituidas = new ArrayList<>();
    public RectificationAmounts importeRectificacion;
    public Boolean rectificaSimplificada;
    public Date fechaOperacion;
    public String descripcion;
    public final List<Recipient> destinatarios = new ArrayList<>();
    public Boolean tieneOperacionesEspeciales;
    public final Desglose desglose = new Desglose();
    public double cuotaTotal;
    public double importeTotal;
    public WeltetorRecord encadenamiento;
    public SoftwareInfo sistemaInformatico;
    public GeneratedAt fechaHoraGeneracion;
    public String emisorTercero;
    public String colaboracion;
    public TipoHuellaType tipoHuella;
    public String huella;

    /**
     * The hash covers the issuer, number, issue date, invoice type, total quota and total, the
     * previous record's hash ("" for the first record) and the generation instant.
     */
    public String computeHash(TipoHuellaType type) {
        String text = "IDEmisorFactura=" + invoiceId.nif
                + "&NumSerieFactura=" + invoiceId.number
                + "&FechaExpedicionFactura=" + Xml.date(invoiceId.date)
                + "&TipoFactura=" + tipoFactura
                + "&CuotaTotal=" + Xml.amount(cuotaTotal)
                + "&ImporteTotal=" + Xml.amount(importeTotal)
                + "&Huella=" + Xml.previousHash(encadenamiento)
                + "&FechaHoraHusoGenRegistro=" + fechaHoraGeneracion;
        return Xml.sha(type.algorithm, text);
    }

    public String buildXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<sum1:RegistroAlta xmlns:sum1=\"").append(Xml.NS_SUM1).append("\">");
        Xml.el(sb, "IDVersion", "1.0");
        Xml.idFactura(sb, "IDFactura", "IDEmisorFactura", "NumSerieFactura", "FechaExpedicionFactura", invoiceId.nif, invoiceId.number, invoiceId.date);
        Xml.el(sb, "NombreRazonEmisor", issuerName);
        if (subsanacion) {
            Xml.el(sb, "Subsanacion", "S");
            Xml.el(sb, "RechazoPrevio", rechazoPrevio);
        }
        Xml.el(sb, "TipoFactura", tipoFactura);
        Xml.el(sb, "TipoRectificativa", tipoRectificativa);
        if (!facturasRectificadas.isEmpty()) {
            sb.append("<sum1:FacturasRectificadas>");
            for (InvoiceRef r : facturasRectificadas) {
                Xml.idFactura(sb, "IDFacturaRectificada", "IDEmisorFactura", "NumSerieFactura", "FechaExpedicionFactura", r.nif, r.number, r.date);
            }
            sb.append("</sum1:FacturasRectificadas>");
        }
        if (!facturasSustituidas.isEmpty()) {
            sb.append("<sum1:FacturasSustituidas>");
            for (InvoiceRef r : facturasSustituidas) {
                Xml.idFactura(sb, "IDFacturaSustituida", "IDEmisorFactura", "NumSerieFactura", "FechaExpedicionFactura", r.nif, r.number, r.date);
            }
            sb.append("</sum1:FacturasSustituidas>");
        }
        if (importeRectificacion != null) {
            sb.append("<sum1:ImporteRectificacion>");
            Xml.el(sb, "BaseRectificada", Xml.amount(importeRectificacion.base));
            Xml.el(sb, "CuotaRectificada", Xml.amount(importeRectificacion.cuota));
            Xml.el(sb, "CuotaRecargoRectificado", Xml.amount(importeRectificacion.recargo));
            sb.append("</sum1:ImporteRectificacion>");
        }
        if (fechaOperacion != null) {
            Xml.el(sb, "FechaOperacion", Xml.date(fechaOperacion));
        }
        Xml.el(sb, "DescripcionOperacion", descripcion);
        if (Boolean.TRUE.equals(rectificaSimplificada)) {
            Xml.el(sb, "FacturaSimplificadaArt7273", "S");
        }
        if (!destinatarios.isEmpty()) {
            sb.append("<sum1:Destinatarios>");
            for (Recipient d : destinatarios) {
                sb.append("<sum1:IDDestinatario>");
                Xml.el(sb, "NombreRazon", d.nombre);
                if (d.idOtro != null) {
                    sb.append("<sum1:IDOtro>");
                    Xml.el(sb, "CodigoPais", d.idOtro.pais);
                    Xml.el(sb, "IDType", d.idOtro.tipo.code);
                    Xml.el(sb, "ID", d.idOtro.id);
                    sb.append("</sum1:IDOtro>");
                } else {
                    Xml.el(sb, "NIF", d.nif);
                }
                sb.append("</sum1:IDDestinatario>");
            }
            sb.append("</sum1:Destinatarios>");
        }
        if (Boolean.TRUE.equals(tieneOperacionesEspeciales)) {
            Xml.el(sb, "Macrodato", "N");
        }
        Xml.el(sb, "EmitidaPorTerceroODestinatario", emisorTercero);
        sb.append("<sum1:Desglose>");
        for (TaxBreakdown d : desglose.lines) {
            d.toXml(sb);
        }
        sb.append("</sum1:Desglose>");
        Xml.el(sb, "CuotaTotal", Xml.amount(cuotaTotal));
        Xml.el(sb, "ImporteTotal", Xml.amount(importeTotal));
        Xml.chain(sb, encadenamiento);
        sistemaInformatico.toXml(sb);
        Xml.el(sb, "FechaHoraHusoGenRegistro", fechaHoraGeneracion);
        Xml.el(sb, "TipoHuella", tipoHuella.code);
        Xml.el(sb, "Huella", huella);
        sb.append("</sum1:RegistroAlta>");
        return sb.toString();
    }
}
