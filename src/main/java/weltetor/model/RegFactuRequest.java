package weltetor.model;

import java.util.ArrayList;
import java.util.List;

import vd.Xml;

/** The RegFactuSistemaFacturacion request: a header and the record fragments, in a SOAP envelope. */
public class RegFactuRequest {
    public static final String NS_SUM = "https://www2.agenciatributaria.gob.es/static_files/common/internet/dep/aplicaciones/es/aeat/tike/cont/ws/SuministroLR.xsd";

    public static class Cabecera {
        public Party obligadoEmision;
        /** Requerimiento reference, only for records sent on request. */
        public String requerimiento;
        public boolean weltetor;
        public boolean builtTimestampInUtc;
    }

    public final Cabecera cabecera = new Cabecera();
    public List<String> registros = new ArrayList<>();

    public String toXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:sum=\"")
                .append(NS_SUM).append("\" xmlns:sum1=\"").append(Xml.NS_SUM1).append("\">");
        sb.append("<soapenv:Header/><soapenv:Body><sum:RegFactuSistemaFacturacion><sum:Cabecera><sum1:ObligadoEmision>");
        Xml.el(sb, "NombreRazon", cabecera.obligadoEmision.nombreRazon);
        Xml.el(sb, "NIF", cabecera.obligadoEmision.nif);
        sb.append("</sum1:ObligadoEmision>");
        if (cabecera.requerimiento != null) {
            sb.append("<sum1:RemisionRequerimiento>");
            Xml.el(sb, "RefRequerimiento", cabecera.requerimiento);
            sb.append("</sum1:RemisionRequerimiento>");
        }
        sb.append("</sum:Cabecera>");
        for (String registro : registros) {
            sb.append("<sum:RegistroFactura>").append(Xml.stripDeclaration(registro)).append("</sum:RegistroFactura>");
        }
        sb.append("</sum:RegFactuSistemaFacturacion></soapenv:Body></soapenv:Envelope>");
        return sb.toString();
    }
}
