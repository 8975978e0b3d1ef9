package weltetor.soap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** A SOAP 1.1 Fault: faultcode and faultstring ("" when absent). */
public class SoapFault {
    public String faultCode = "";
    public String faultString;

    public static SoapFault parse(Element fault) {
        SoapFault f = new SoapFault();
        for (Node n = fault.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                if ("faultcode".equals(n.getLocalName())) f.faultCode = n.getTextContent().trim();
                else if ("faultstring".equals(n.getLocalName())) f.faultString = n.getTextContent().trim();
            }
        }
        return f;
    }
}
