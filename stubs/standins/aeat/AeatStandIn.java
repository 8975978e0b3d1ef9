/*
 * Stand-in for the tax authority's invoice-record SOAP service (RegFactuSistemaFacturacion): not
 * the real service. It listens on 127.0.0.1 (port 0 picks a free one) over plain HTTP; the app
 * reaches it by setting weltetor.AeatService.serviceHost to "http://127.0.0.1:" + port(). It reads
 * each submitted RegistroAlta/RegistroAnulacion and answers it from its content: Correcto when
 * the hash recomputes from the record's fields and the record links to the last record it accepted
 * from the same issuer (or is the first), Incorrecto otherwise; AceptadoConErrores when an alta's
 * total differs from its breakdown. A request without an ObligadoEmision NIF gets a Client fault.
 */
package standins.aeat;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import fi.iki.elonen.NanoHTTPD;

public class AeatStandIn extends NanoHTTPD {
    /** Last accepted hash by issuer NIF. */
    public final Map<String, String> lastHash = new HashMap<>();
    private int submissions;

    public AeatStandIn(int port) throws java.io.IOException {
        super("127.0.0.1", port);
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public int port() {
        return getListeningPort();
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        try {
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            String body = files.get("postData");
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes("UTF-8")));
            Element obligado = first(doc.getDocumentElement(), "ObligadoEmision");
            if (obligado == null || text(obligado, "NIF") == null) {
                return xml(Response.Status.INTERNAL_ERROR, "<env:Fault><faultcode>env:Client</faultcode><faultstring>Falta ObligadoEmision</faultstring></env:Fault>");
            }
            StringBuilder sb = new StringBuilder("<tikR:RespuestaRegFactuSistemaFacturacion xmlns:tikR=\"urn:standin\">");
            sb.append("<tikR:CSV>STANDIN").append(++submissions).append("</tikR:CSV>");
            NodeList regs = doc.getElementsByTagNameNS("*", "RegistroFactura");
            boolean allOk = true;
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i < regs.getLength(); i++) {
                String[] answer = check(firstElement((Element) regs.item(i)));
                allOk &= answer[0].equals("Correcto");
                lines.append("<tikR:RespuestaLinea><tikR:EstadoRegistro>").append(answer[0]).append("</tikR:EstadoRegistro>");
                if (answer[1] != null) {
                    lines.append("<tikR:CodigoErrorRegistro>").append(answer[1]).append("</tikR:CodigoErrorRegistro>")
                            .append("<tikR:DescripcionErrorRegistro>").append(answer[2]).append("</tikR:DescripcionErrorRegistro>");
                }
                lines.append("</tikR:RespuestaLinea>");
            }
            sb.append("<tikR:EstadoEnvio>").append(allOk ? "Correcto" : "ParcialmenteCorrecto").append("</tikR:EstadoEnvio>");
            sb.append(lines).append("</tikR:RespuestaRegFactuSistemaFacturacion>");
            return xml(Response.Status.OK, sb.toString());
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "Peticion no valida: " + e);
        }
    }

    /** {estado, code, description}. */
    private String[] check(Element reg) throws Exception {
        boolean alta = reg.getLocalName().equals("RegistroAlta");
        Element id = first(reg, "IDFactura");
        String nif = text(id, alta ? "IDEmisorFactura" : "IDEmisorFacturaAnulada");
        String hash = child(reg, "Huella");
        Element anterior = first(reg, "RegistroAnterior");
        String prev = anterior == null ? "" : text(anterior, "Huella");
        String fields = alta
                ? "IDEmisorFactura=" + nif + "&NumSerieFactura=" + text(id, "NumSerieFactura")
                + "&FechaExpedicionFactura=" + text(id, "FechaExpedicionFactura") + "&TipoFactura=" + child(reg, "TipoFactura")
                + "&CuotaTotal=" + child(reg, "CuotaTotal") + "&ImporteTotal=" + child(reg, "ImporteTotal")
                : "IDEmisorFacturaAnulada=" + nif + "&NumSerieFacturaAnulada=" + text(id, "NumSerieFacturaAnulada")
                + "&FechaExpedicionFacturaAnulada=" + text(id, "FechaExpedicionFacturaAnulada");
        fields += "&Huella=" + prev + "&FechaHoraHusoGenRegistro=" + child(reg, "FechaHoraHusoGenRegistro");
        if (!sha256(fields).equals(hash)) {
            return new String[] {"Incorrecto", "2000", "La huella no corresponde con los datos del registro"};
        }
        String expected = lastHash.get(nif);
        if (anterior == null ? expected != null : !prev.equals(expected)) {
            return new String[] {"Incorrecto", "2001", "El encadenamiento no corresponde con el ultimo registro"};
        }
        lastHash.put(nif, hash);
        if (alta) {
            double sum = 0;
            NodeList d = reg.getElementsByTagNameNS("*", "DetalleDesglose");
            for (int i = 0; i < d.getLength(); i++) {
                Element e = (Element) d.item(i);
                sum += num(e, "BaseImponibleOimporteNoSujeto") + num(e, "CuotaRepercutida") + num(e, "CuotaRecargoEquivalencia");
            }
            if (Math.abs(sum - Double.parseDouble(child(reg, "ImporteTotal"))) >= 0.01) {
                return new String[] {"AceptadoConErrores", "1100", "ImporteTotal no coincide con el desglose"};
            }
        }
        return new String[] {"Correcto", null, null};
    }

    private static Response xml(Response.Status status, String body) {
        return newFixedLengthResponse(status, "text/xml; charset=UTF-8",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\"><env:Body>"
                        + body + "</env:Body></env:Envelope>");
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        throw new IllegalArgumentException("RegistroFactura vacio");
    }

    private static Element first(Element parent, String name) {
        NodeList l = parent.getElementsByTagNameNS("*", name);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    private static String text(Element parent, String name) {
        Element e = first(parent, name);
        return e == null ? null : e.getTextContent().trim();
    }

    /** Text of a direct child, so that the previous record's Huella is not taken for the record's own. */
    private static String child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) return n.getTextContent().trim();
        }
        return null;
    }

    private static double num(Element parent, String name) {
        String t = text(parent, name);
        return t == null ? 0 : Double.parseDouble(t);
    }

    private static String sha256(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) sb.append(String.format(Locale.US, "%02X", b));
        return sb.toString();
    }
}
