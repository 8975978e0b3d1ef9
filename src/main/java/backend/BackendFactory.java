package backend;

import app.backend.ecopaynet.EcopaynetBackend;
import app.backend.loomis.LoomisWebLinkBackend;
import app.billing.Datafono;
import app.dorrevex.paytef.PaytefBackend;
import app.oblarix.OblarixBackend;

import com.bratatix.sofydataf.error.CardReaderError;

import synora.dorrevex.BackendType;

/**
 * Builds the backend of a datafono from its configuration.
 */
public class BackendFactory {

    /**
     * A type this app has no backend for throws CardReaderError.
     */
    public PaymentBackend create(BackendType type, Datafono datafono) {
        switch (type) {
            case PAYTEF:
                return new PaytefBackend(datafono.host);
            case ECOPAYNET:
                return new EcopaynetBackend(datafono.host, datafono.preSharedKey);
            case OBLARIX:
                return new OblarixBackend(datafono.host);
            case LOOMIS_WEBLINK:
                return new LoomisWebLinkBackend(datafono.host, datafono.terminalId, datafono.token);
            default:
                throw new CardReaderError("Tipo de datáfono no soportado: " + type.getLabel());
        }
    }
}
