package connection;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Reads the connection data kept in the sync settings: lines of key=value (server, database,
 * user, password) with a fingerprint line that must be the fingerprint of this machine's licence.
 */
public class ConnectionInfoBuilder {
    public ConnectionInfo parse(String data, String fingerprint) throws IOException {
        Properties p = new Properties();
        p.load(new StringReader(data));
        if (fingerprint == null || !fingerprint.equals(p.getProperty("fingerprint"))) {
            throw new IOException("Los datos de conexion no son de esta licencia");
        }
        ConnectionInfo info = new ConnectionInfo();
        info.server = p.getProperty("server", "");
        info.database = p.getProperty("database", "");
        info.user = p.getProperty("user", "");
        info.password = p.getProperty("password", "");
        return info;
    }
}
