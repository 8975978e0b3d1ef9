package app.model;

import com.bratatix.tpvand2.PrinterHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The company of this point of sale, as the empresas row gives it (PrinterHelper.loadCompanyInfo).
 * A column the row lacks reads as "".
 */
public class CompanyInfo {

    private final Map<String, String> row;

    public CompanyInfo() {
        this(new HashMap<String, String>());
    }

    CompanyInfo(Map<String, String> row) {
        this.row = row;
    }

    /** The company of this point of sale; null when there is no empresas row. */
    public static CompanyInfo getInstance() {
        Map<String, String> row = PrinterHelper.loadCompanyInfo();
        return row.isEmpty() ? null : new CompanyInfo(row);
    }

    private String get(String column) {
        return PrinterHelper.nullToEmpty(row.get(column));
    }

    public String getName() { return get("nombre"); }

    public String getFiscalName() { return get("nombre_fiscal"); }

    public String getAddress() { return get("domicilio"); }

    public String getCity() { return get("localidad"); }

    public String getProvince() { return get("provincia"); }

    public String getPostalCode() { return get("cp"); }

    public String getPhone() { return get("telefono"); }

    public String getPhone2() { return get("telefono2"); }

    public String getNif() { return get("nif"); }

    public String getEmail() { return get("mail"); }

    public String getWeb() { return get("www"); }

    public String getSlogan() { return get("slogan"); }
}
