package connection;

/** The connection data of the local database, as read by ConnectionInfoBuilder. */
public class ConnectionInfo {
    public String server = "";
    public String database = "";
    public String user = "";
    public String password = "";
}
