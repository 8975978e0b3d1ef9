package service;

/** The cloud RPC calls a TPV makes over its mux connection (CloudRpcStub sends them). */
public interface CloudRpcInterface {
    boolean canChangeOrganizationMysqlConnectionData();

    boolean login(String vendor, String application);

    void routeOrganizationMysqlConnectionsThroughMe(String orgId, String mysqlHost, String mysqlUser);
}
