package config;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of the database's configuration that a report template gets before the company's
 * data is added to them (AppUtils.fillCompanyData): a new map a report, which the report then fills.
 */
public class DatabaseConfig {

    public static Map<String, Object> getCurrent() {
        return new HashMap<>();
    }
}
