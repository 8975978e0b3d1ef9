package app.migration;

import app.model.ConstantTable;

import java.sql.SQLException;

/**
 * Upgrades of this machine's configuration. Its log is the version of the machine's parameters
 * (VERSIONPARAMETROSMAQUINA): clearing it makes every upgrade step run again at the next start.
 */
public class ConfigUpgrader {

    public void clearLog() {
        try {
            ConstantTable.machineParamsVersion.setIntValue(0).save();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
