package dbsync.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Key/value settings of the sync kept in each database's dbsync_config table. */
public class SettingsStore {
    public static String get(Connection connection, String key, String defaultValue) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement("SELECT `value` FROM dbsync_config WHERE `key` = ?")) {
            ps.setString(1, key);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getString(1) != null ? rs.getString(1) : defaultValue;
            }
        }
    }

    public static void set(Connection connection, String key, String value) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO dbsync_config (`key`, `value`) VALUES (?, ?) ON DUPLICATE KEY UPDATE `value` = VALUES(`value`)")) {
            ps.setString(1, key);
            ps.setString(2, value);
            ps.executeUpdate();
        }
    }

    public static String getValue(Connection connection, String key, String defaultValue) throws SQLException {
        return get(connection, key, defaultValue);
    }

    public static void setValue(Connection connection, String key, String value) throws SQLException {
        set(connection, key, value);
    }
}
