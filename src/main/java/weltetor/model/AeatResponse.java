package weltetor.model;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** RespuestaRegFactuSistemaFacturacion: the CSV of the submission and one answer a record, in sent order. */
public class AeatResponse {
    public static class Respuesta {
        public EstadoValidacion estadoRegistro;
        public Integer codigoError;
        public String descripcionError;
    }

    public String csv;
    public String estadoEnvio;
    public final List<Respuesta> respuestas = new ArrayList<>();

    /** Unknown states or codes throw, and the caller reports them as an interpretation error. */
    public static AeatResponse parse(Element root) {
        if (!"RespuestaRegFactuSistemaFacturacion".equals(root.getLocalName())) {
            throw new IllegalArgumentException("Respuesta inesperada: " + root.getLocalName());
        }
        AeatResponse r = new AeatResponse();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            String name = n.getLocalName();
            if ("CSV".equals(name)) {
                r.csv = n.getTextContent().trim();
            } else if ("EstadoEnvio".equals(name)) {
                r.estadoEnvio = n.getTextContent().trim();
            } else if ("RespuestaLinea".equals(name)) {
                Respuesta linea = new Respuesta();
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (!(c instanceof Element)) continue;
                    String text = c.getTextContent().trim();
                    if ("EstadoRegistro".equals(c.getLocalName())) {
                        linea.estadoRegistro = EstadoValidacion.valueOf(text);
                    } else if ("CodigoErrorRegistro".equals(c.getLocalName())) {
                        linea.codigoError = Integer.valueOf(text);
                    } else if ("DescripcionErrorRegistro".equals(c.getLocalName())) {
                        linea.descripcionError = text;
                    }
                }
                if (linea.estadoRegistro == null) {
                    throw new IllegalArgumentException("RespuestaLinea sin EstadoRegistro");
                }
                r.respuestas.add(linea);
            }
        }
        return r;
    }
}
