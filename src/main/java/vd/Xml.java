package vd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Writing helpers shared by the record builders: escaped sum1 elements, dates and amounts as the records carry them. */
public final class Xml {
    public static final String NS_SUM1 = "https://www2.agenciatributaria.gob.es/static_files/common/internet/dep/aplicaciones/es/aeat/tike/cont/ws/SuministroInformacion.xsd";
    public static final TimeZone ZONE = TimeZone.getTimeZone("Europe/Madrid");

    private Xml() {
    }

    public static void el(StringBuilder sb, String name, Object value) {
        if (value == null) return;
        String v = value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        sb.append("<sum1:").append(name).append('>').append(v).append("</sum1:").append(name).append('>');
    }

    /** dd-MM-yyyy in the Spanish time zone. */
    public static String date(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        f.setTimeZone(ZONE);
        return f.format(d);
    }

    public static String amount(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    public static String yesNo(boolean b) {
        return b ? "S" : "N";
    }

    public static String stripDeclaration(String xml) {
        return xml.startsWith("<?xml") ? xml.substring(xml.indexOf("?>") + 2) : xml;
    }

    static void idFactura(StringBuilder sb, String tag, String emisorTag, String numTag, String fechaTag, String nif, String number, Date date) {
        sb.append("<sum1:").append(tag).append('>');
        el(sb, emisorTag, nif);
        el(sb, numTag, number);
        el(sb, fechaTag, date(date));
        sb.append("</sum1:").append(tag).append('>');
    }

    static void chain(StringBuilder sb, weltetor.model.WeltetorRecord chain) {
        sb.append("<sum1:Encadenamiento>");
        if (chain.isFirst) {
            el(sb, "PrimerRegistro", "S");
        } else {
            PreviousRecord p = chain.previousRecord;
            sb.append("<sum1:RegistroAnterior>");
            el(sb, "IDEmisorFactura", p.nif);
            el(sb, "NumSerieFactura", p.number);
            el(sb, "FechaExpedicionFactura", date(p.date));
            el(sb, "Huella", p.hash);
            sb.append("</sum1:RegistroAnterior>");
        }
        sb.append("</sum1:Encadenamiento>");
    }

    /** The previous record's hash, or "" for the first record of a chain. */
    static String previousHash(weltetor.model.WeltetorRecord chain) {
        return chain.isFirst || chain.previousRecord == null || chain.previousRecord.hash == null ? "" : chain.previousRecord.hash;
    }

    static String sha(String algorithm, String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
