package sinqro;

import app.model.ConstantTable;

/**
 * STAND-IN for the client of the Sinqro online-order service (its library and server are not in
 * the tree and can't be had). traspasos_cuentas tells it when an account moves to another table;
 * with no service here nothing is sent: the call only checks that the service is set up
 * (SINQRO_API_KEY) and keeps the last move it was told of.
 */
public class SinqroClient {
    /** The last move told, as "account zoneFrom zoneTo"; empty before any. */
    public volatile String lastMove = "";

    public void notificarTraspaso(int account, int zoneFrom, int zoneTo) {
        if (ConstantTable.SINQRO_API_KEY.getValue().trim().isEmpty()) {
            return;
        }
        lastMove = account + " " + zoneFrom + " " + zoneTo;
    }
}
