package core;

import android.content.Context;

import app.billing.AeatContext;
import app.billing.Parametro;
import app.billing.ParametroPuesto;
import app.billing.ParametroSimple;
import app.billing.TaxRate;
import app.billing.Datafono;
import app.model.ConnectionSettings;
import app.model.ConstantTable;
import app.model.ParamValue;

import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.Tpvand2Application;
import com.bratatix.tpvand2.pendientes;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import weltetor.WeltetorService;
import weltetor.WeltetorValidator;

/**
 * The data context that the sales screen hands to services (closing, tax records, uploads, logos):
 * the database connection, this terminal and station, the session and the settings they read.
 * Made by the sales screen once its station is known.
 */
public class AppContext {

    /** Settings of this point of sale. */
    public static class Config {
        public int puntoVenta;
        public int idPuesto;
        public String clavePaso;
        /** Names this installation in the shared licences it writes. */
        public String licenseId;
        public boolean logosDisabled;
        public ParamValue weltetorEnabled = ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO;
        public ParamValue weltetorSender = ConstantTable.ANTIFRAUDE_WELTETOR_ENVIO_TIEMPO_REAL_ACTIVO;
        public ParamValue weltetorTest = ConstantTable.ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS;
        public ParamValue weltetorPurge = ConstantTable.ANTIFRAUDE_WELTETOR_PURGAR_SUBIDOS_SIN_EXPORTAR;
    }

    public static class Flags {
        public ParamValue stockEnabled = ConstantTable.CSTKCL2;
        public ParamValue stockOnClose = ConstantTable.RCLCSTK;
        public ParamValue weltetorEnabled = ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO;
    }

    /** Settings that services read: the automatic cash drawer's type (1 when off), stock keeping. */
    public static class Settings {
        public final IntSetting cashDrawer = new IntSetting(ConstantTable.TIPO_CAJON_AUT);
        public final ParamValue stockOption = ConstantTable.CSTKCL2;
        /** Invoice records for the tax authority (VERI*FACTU), the regional ones, and whether this is the main terminal. */
        public final ParamValue weltetor = ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO;
        public final ParamValue tbai = ConstantTable.NORNEREX_ACTIVO;
        public final ParamValue mainTpv = ConstantTable.ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL;
        /** Closed tickets may be annulled through the annulment dialog (BETA2025_ANULACION). */
        public final ParamValue annulAllowed = ConstantTable.BETA2025_ANULACION;
        public final ParamValue territory = ConstantTable.NORNEREX_TERRITORIO;
        public final Parametro weltetorParam = new SettingParametro(ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO);
        public final Parametro testModeParam = new SettingParametro(ConstantTable.ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS);
        public final Parametro mainModuleParam = new SettingParametro(ConstantTable.ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL);
        /** Version folder of the print templates: 0, the base folder, as every template read of the app. */
        public Parametro printerType = new ParametroSimple();
        /** Whether a sale's tax lines come one per line instead of one per rate: off. */
        public Parametro taxLinesParam = new ParametroSimple();
        /** Records of parametros loaded by ParametroStore once the database is reached. */
        public Parametro uuidParam = new ParametroSimple();
        public Parametro licenseStore = new ParametroPuesto();
        public Parametro licenseId = new ParametroPuesto();
    }

    public static class IntSetting {
        private final ParamValue param;

        IntSetting(ParamValue param) {
            this.param = param;
        }

        public boolean isEnabled() {
            return param != null && param.isEnabled();
        }

        public int getValue() {
            return param.getIntValue();
        }
    }

    /** This machine: its point of sale (id, pointOfSale), station and pass key. */
    public static class Terminal {
        public int id;
        public int pointOfSale;
        public int defaultPostId;
        public String clavePaso;
    }

    public static class Session {
        public String userName;
        public int storeId;
    }

    /** The shop's TPV server: the machine of the database. */
    public static class Server {
        public String host;
    }

    public final Context androidContext;
    public final Config config = new Config();
    public final Flags flags = new Flags();
    public final Settings settings = new Settings();
    public final Terminal terminal = new Terminal();
    public final Session session = new Session();
    public final Server server = new Server();
    public final List<TaxRate> taxRates = new ArrayList<>();
    public final ParametroStore parametroStore = new ParametroStore(this);
    /** The card terminals of this station and of none in particular. */
    public final List<Datafono> datafonos = new ArrayList<>();
    public final License license;
    public final WeltetorService weltetorService;
    /** The issuing company of this point of sale, when the database names one. */
    public AeatContext aeat;

    public AppContext(Context context) {
        androidContext = context;
        int puesto = parseInt(pendientes.idPuesto);
        int puntoVenta = parseInt(pendientes.puntoVenta);
        String clavePaso = Tpvand2Application.getClavePaso();
        config.puntoVenta = terminal.id = terminal.pointOfSale = puntoVenta;
        config.idPuesto = terminal.defaultPostId = puesto;
        config.clavePaso = terminal.clavePaso = clavePaso;
        session.userName = pendientes.userName;
        server.host = ConnectionSettings.mysqlHost;
        config.licenseId = clavePaso;
        license = new License(this);
        weltetorService = new WeltetorService(this);
        WeltetorValidator.setContext(this);
        Connection c = DatabaseHelper.getConnection();
        if (c == null) return;
        try (Statement st = c.createStatement()) {
            try (ResultSet rs = st.executeQuery("SELECT * FROM ivas")) {
                while (rs.next()) taxRates.add(TaxRate.fromResultSet(rs));
            }
            datafonos.addAll(Datafono.load(c, terminal.defaultPostId));
            settings.uuidParam = parametroStore.load(c, "ANTIFRAUDE_WELTETOR_UUID_INSTALACION");
            settings.licenseStore = parametroStore.loadPuesto(c, "ANTIFRAUDE_WELTETOR_LICENCIA_COMPARTIDA");
            settings.licenseId = parametroStore.loadPuesto(c, "DORREVEX_LICENCIA_COMPARTIDA");
            try (ResultSet rs = st.executeQuery("SELECT * FROM empresas emp WHERE FIND_IN_SET(" + terminal.id + ", emp.ptosventa) ORDER BY id LIMIT 1")) {
                if (rs.next()) aeat = AeatContext.fromResultSet(rs);
            }
        } catch (SQLException e) {
            app.log.ErrorLog.e("AppContext", e);
        }
    }

    public static AppContext get(Context context) {
        return new AppContext(context);
    }

    /** The app's shared connection. */
    public Connection getConnection() throws SQLException {
        return DatabaseHelper.getConnection();
    }

    /** A connection of its own, for work that runs beside the screen. */
    public Connection openConnection() throws SQLException {
        return DatabaseHelper.openConnection();
    }

    public int getTerminalId() {
        return terminal.id;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
