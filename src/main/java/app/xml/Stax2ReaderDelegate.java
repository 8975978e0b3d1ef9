package app.xml;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import org.codehaus.stax2.XMLStreamReader2;
import org.codehaus.stax2.LocationInfo;
import org.codehaus.stax2.util.StreamReader2Delegate;

/**
 * Base class for stream reader decorators; implements stream reader interface
 * XMLStreamReader2, by passing all method calls to a delegate reader.
 */
public class Stax2ReaderDelegate extends StreamReader2Delegate
	implements XMLStreamReader2
{
    /**
     * Typed reference to the same reader the parent holds; the XMLStreamReader2 methods below go
     * through it.
     */
    protected XMLStreamReader2 delegate;

    /**
     * Creates a decorator that passes all calls to the given reader.
     * 
     * @param d Delegate XMLStreamReader2 object.
     */
    public Stax2ReaderDelegate(XMLStreamReader2 d) {
        super(d); // super class also stores it
        delegate = d;
    }

    /**
     * Overridden to keep the typed delegate in sync with the parent.
     */
    @Override
	public void setParent(XMLStreamReader r) {
        super.setParent(r);
        // The parent is switched first, so a reader that is not an XMLStreamReader2 throws
        // ClassCastException after the parent already points at it.
        delegate = (XMLStreamReader2) r;
    }
       
    // // // XMLStreamReader2 implementation

    @Override
    public LocationInfo getLocationInfo() {
        return delegate.getLocationInfo();
    }
    
    @Override
    public NamespaceContext getNonTransientNamespaceContext() {
    	return delegate.getNonTransientNamespaceContext();
    }
}

//EOF
