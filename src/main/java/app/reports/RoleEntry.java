package app.reports;

/**
 * A role of a web-reports account: the organization zone it belongs to and the MySQL connection
 * data of that organization's central database.
 */
public class RoleEntry {
    public int roleId;
    public int zoneId;
    public String userName;
    public String roleName;
    /** "central" for a role that owns the central database, "puntoventa" for a sale point. */
    public String roleType;
    public String dbHost;
    public String dbName;
    public String dbUser;
    public String dbPassword;

    @Override
    public String toString() {
        return roleName;
    }
}
