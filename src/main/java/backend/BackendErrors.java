package backend;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import app.billing.Datafono;

import synora.dorrevex.BackendType;

/**
 * Helpers the card-terminal backends share: card numbers and texts from the terminal, failures
 * of the connection, and which datafonos may be used.
 */
public class BackendErrors {

    /**
     * True when the request never reached the terminal, so nothing can have been charged.
     */
    public static boolean isConnectFailure(IOException e) {
        return e instanceof ConnectException || e instanceof NoRouteToHostException
                || e instanceof UnknownHostException || e instanceof PortUnreachableException;
    }

    /**
     * Line ends made "\n" and other control characters dropped, as receipts and tickets print it.
     */
    public static String formatText(String text) {
        if (text == null) return "";
        return text.replace("\r\n", "\n").replace('\r', '\n').replaceAll("[\\p{Cntrl}&&[^\n\t]]", "");
    }

    /**
     * The first six digits of the card number, or "" when there are fewer.
     */
    public static String getCardBin(String pan) {
        if (pan == null) return "";
        String digits = pan.trim();
        if (digits.length() < 6 || !digits.substring(0, 6).matches("[0-9]{6}")) return "";
        return digits.substring(0, 6);
    }

    /**
     * Every digit but the last four replaced by '*'.
     */
    public static String maskCardPan(String pan) {
        if (pan == null) return "";
        String p = pan.trim();
        StringBuilder r = new StringBuilder(p.length());
        for (int i = 0; i < p.length(); i++) {
            char c = p.charAt(i);
            r.append(i < p.length() - 4 && Character.isDigit(c) ? '*' : c);
        }
        return r.toString();
    }

    /**
     * The datafonos a transaction may use. Without a licence only Loomis WebLink ones, which need
     * none; with knownTypesOnly, only those whose backend type this app knows.
     */
    public static List<Datafono> filterAvailable(List<Datafono> datafonos, boolean knownTypesOnly, boolean licensed) {
        List<Datafono> r = new ArrayList<>();
        for (Datafono d : datafonos) {
            BackendType type = BackendType.parseOrNull(d.backendType);
            if (knownTypesOnly && type == null) continue;
            if (!licensed && type != BackendType.LOOMIS_WEBLINK) continue;
            r.add(d);
        }
        return r;
    }

    /**
     * The datafonos with the given id and backend type: a refund goes to the datafono that charged.
     */
    public static List<Datafono> filterByDorrevex(List<Datafono> datafonos, int dorrevexId, String backendType) {
        List<Datafono> r = new ArrayList<>();
        for (Datafono d : datafonos) {
            if (d.id == dorrevexId && d.backendType != null && d.backendType.equals(backendType)) r.add(d);
        }
        return r;
    }
}
