package weltetor.soap;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** The element children of a SOAP envelope's Body. */
public class SoapEnvelope {
    public final List<Element> bodyElements = new ArrayList<>();

    public static SoapEnvelope parse(Element envelope) {
        SoapEnvelope e = new SoapEnvelope();
        for (Node n = envelope.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(n.getLocalName())) {
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element) {
                        e.bodyElements.add((Element) c);
                    }
                }
            }
        }
        return e;
    }
}
