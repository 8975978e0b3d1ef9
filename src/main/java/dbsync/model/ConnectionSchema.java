package dbsync.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import app.exception.DatabaseException;

/**
 * A slave's row in the master's dbsync_slaves: its id (also the uploader id stamped on the rows
 * it uploads), its counters and the requests the central posts to it (stop, reset, refresh).
 */
public class ConnectionSchema {
    private int id;
    private String installKey;
    private String module;
    private int status;
    private boolean locked;
    private boolean disabled;
    private boolean stopped;
    private boolean stopRequested;
    private boolean resetRequested;
    private boolean resetAcknowledged;
    private boolean refreshRequested;
    private boolean refreshAcknowledged;
    private int iterations;
    private int sessionIterations;
    private Date startDate;
    private Date lastIterationTime;
    private boolean verbose = true;

    /** Loads the row of the install key; DatabaseException when it has none. */
    public static ConnectionSchema load(Connection connection, String installKey) throws SQLException, DatabaseException {
        return load(connection, "install_key", installKey);
    }

    public static ConnectionSchema load(Connection connection, int id) throws SQLException {
        try {
            return load(connection, "id", id);
        } catch (DatabaseException e) {
            throw new SQLException(e.getMessage());
        }
    }

    public static ConnectionSchema forConnection(Connection connection, String installKey) throws SQLException, DatabaseException {
        return load(connection, installKey);
    }

    private static ConnectionSchema load(Connection connection, String column, Object value) throws SQLException, DatabaseException {
        try (PreparedStatement ps = connection.prepareStatement("SELECT * FROM dbsync_slaves WHERE `" + column + "` = ?")) {
            ps.setObject(1, value);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new DatabaseException("Esclavo no registrado: " + value);
                }
                return fromResultSet(rs);
            }
        }
    }

    public static ConnectionSchema fromResultSet(ResultSet rs) throws SQLException {
        ConnectionSchema s = new ConnectionSchema();
        s.id = rs.getInt("id");
        s.installKey = rs.getString("install_key");
        s.module = rs.getString("module");
        s.status = rs.getInt("status");
        s.locked = rs.getBoolean("locked");
        s.disabled = rs.getBoolean("disabled");
        s.stopped = rs.getBoolean("stopped");
        s.stopRequested = rs.getBoolean("stop_requested");
        s.resetRequested = rs.getBoolean("reset_requested");
        s.resetAcknowledged = rs.getBoolean("reset_acknowledged");
        s.refreshRequested = rs.getBoolean("refresh_requested");
        s.refreshAcknowledged = rs.getBoolean("refresh_acknowledged");
        s.iterations = rs.getInt("iterations");
        s.sessionIterations = rs.getInt("session_iterations");
        s.startDate = rs.getTimestamp("start_date");
        s.lastIterationTime = rs.getTimestamp("last_iteration");
        return s;
    }

    public void save(Connection connection) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE dbsync_slaves SET module = ?, status = ?, locked = ?, disabled = ?, "
                + "stopped = ?, stop_requested = ?, reset_requested = ?, reset_acknowledged = ?, refresh_requested = ?, "
                + "refresh_acknowledged = ?, iterations = ?, session_iterations = ?, start_date = ?, last_iteration = ? WHERE id = ?")) {
            ps.setString(1, module);
            ps.setInt(2, status);
            ps.setBoolean(3, locked);
            ps.setBoolean(4, disabled);
            ps.setBoolean(5, stopped);
            ps.setBoolean(6, stopRequested);
            ps.setBoolean(7, resetRequested);
            ps.setBoolean(8, resetAcknowledged);
            ps.setBoolean(9, refreshRequested);
            ps.setBoolean(10, refreshAcknowledged);
            ps.setInt(11, iterations);
            ps.setInt(12, sessionIterations);
            ps.setTimestamp(13, startDate == null ? null : new Timestamp(startDate.getTime()));
            ps.setTimestamp(14, lastIterationTime == null ? null : new Timestamp(lastIterationTime.getTime()));
            ps.setInt(15, id);
            ps.executeUpdate();
        }
    }

    /** Frees a record left locked or disabled so the slave can register again. */
    public void apply(Connection connection) throws SQLException {
        if (verbose && (locked || disabled)) {
            System.out.println("dbsync: liberando registro de esclavo " + id);
        }
        locked = false;
        disabled = false;
        save(connection);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public int getId() {
        return id;
    }

    public int getUploaderId() {
        return id;
    }

    public int getSessionIterations() {
        return sessionIterations;
    }

    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    public void setSessionIterations(int sessionIterations) {
        this.sessionIterations = sessionIterations;
    }

    public Date getLastIterationTime() {
        return lastIterationTime;
    }

    public void setLastIterationTime(Date lastIterationTime) {
        this.lastIterationTime = lastIterationTime;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    public boolean isResetRequested() {
        return resetRequested;
    }

    public void setResetRequested(boolean resetRequested) {
        this.resetRequested = resetRequested;
    }

    public void setResetAcknowledged(boolean resetAcknowledged) {
        this.resetAcknowledged = resetAcknowledged;
    }

    public boolean isRefreshRequested() {
        return refreshRequested;
    }

    public void setRefreshAcknowledged(boolean refreshAcknowledged) {
        this.refreshAcknowledged = refreshAcknowledged;
    }
}
