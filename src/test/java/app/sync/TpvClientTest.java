package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import app.config.AppInfo;
import app.model.ConnectionSettings;

import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.downloadImg;
import com.bratatix.tpvand2.downloadTemplate;
import com.bratatix.tpvand2.pendientes;

import core.AppContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.cloud.CloudServiceStandIn;
import standins.tpvserver.TpvServerStandIn;

/**
 * The shop's TPV server (its stand-in on 127.0.0.1:4866, the database's host): the image and
 * template download screens of opciones fill this terminal's folders; an article image is sent up.
 * The cloud service (its stand-in, setting cloud.baseUrl) sends a certificate, a logo and the images.
 */
@RunWith(RobolectricTestRunner.class)
public class TpvClientTest {
    private static final String DB = "tpv_tpvclient";
    private File root;
    private File serverImages;
    private File terminalImages;
    private TpvServerStandIn server;

    @Before
    public void setUp() throws Exception {
        ConnectionSettings.mysqlHost = "127.0.0.1";
        ConnectionSettings.mysqlDbName = DB;
        Class.forName("com.mysql.jdbc.Driver");
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?useSSL=false", "root", "");
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DB);
        }
        assertTrue(DatabaseHelper.lastError, DatabaseHelper.connect());
        root = Files.createTempDirectory("tpvserver").toFile();
        serverImages = new File(root, "server/imagenes");
        File serverTemplates = new File(root, "server/plantillas");
        terminalImages = new File(root, "terminal/imagenes");
        write(new File(serverImages, "familias/agua.jpg"), "AGUA");
        write(new File(serverTemplates, "ticket.xml"), "<ticket/>");
        DatabaseHelper.execute("DELETE FROM puestos");
        DatabaseHelper.execute("REPLACE INTO puestos (ID, RUTAIMAGENES) VALUES (" + pendientes.puntoVenta + ", '" + terminalImages + "')");
        server = new TpvServerStandIn(serverImages, serverTemplates);
        pendientes.serverUrl = pendientes.serverConfig = AppContext.get(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        DatabaseHelper.release();
        ConnectionSettings.mysqlDbName = "tpv";
    }

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "(none)";
    }

    /** Starts the download screen and returns the message it ends with. */
    private static String download(Class<? extends downloadImg> screen) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(screen).setup();
        for (int i = 0; i < 200 && (ShadowAlertDialog.getLatestAlertDialog() == before
                || ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void imagesAndTemplatesComeDownAndAnImageGoesUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Las imágenes se han descargado correctamente", download(downloadImg.class));
        assertEquals("AGUA", read(new File(terminalImages, "familias/agua.jpg")));
        assertEquals("Las plantillas se han descargado correctamente", download(downloadTemplate.class));
        assertEquals("<ticket/>", read(new File(AppInfo.baseDir, "plantillas/ticket.xml")));

        // An image of the article form goes up under its path within the terminal's folder.
        File photo = new File(terminalImages, "articulos/pan.jpg");
        write(photo, "PAN");
        OperationResult sent = new TpvClient(pendientes.serverConfig).uploadImage(photo);
        assertEquals("La imagen se ha subido correctamente", sent.getMessage());
        assertEquals("PAN", read(new File(serverImages, "articulos/pan.jpg")));

        // A file outside that folder is not sent.
        File outside = new File(app.getCacheDir(), "otra.jpg");
        write(outside, "X");
        sent = new TpvClient(pendientes.serverConfig).uploadImage(outside);
        assertFalse(sent.isSuccess());
        assertEquals("La imagen no esta dentro de la carpeta de correcta", sent.getMessage());
    }

    @Test
    public void certificateLogoAndImagesComeFromTheCloud() throws Exception {
        File cloud = new File(root, "cloud");
        write(new File(cloud, "certificados/7/empresa.p12"), "P12");
        write(new File(cloud, "logos/3.jpg"), "LOGO");
        write(new File(cloud, "imagenes/articulos/cafe.jpg"), "CAFE");
        terminalImages.mkdirs();
        CloudServiceStandIn service = new CloudServiceStandIn(cloud, "tk");
        System.setProperty("cloud.baseUrl", service.url());
        try {
            TpvClient client = new TpvClient(pendientes.serverConfig);
            OperationResult got = client.downloadCertificate("7", "tk");
            assertEquals(AppInfo.appDir + File.separator + "certificados" + File.separator + "empresa.p12", got.getMessage());
            assertEquals("P12", read(new File(got.getMessage())));
            assertTrue(client.downloadLogo("3", "tk").isSuccess());
            assertEquals("LOGO", read(new File(AppInfo.appDir, "logo.jpg")));
            assertEquals("Las imágenes se han descargado correctamente", client.downloadImages(null, "tk").getMessage());
            assertEquals("CAFE", read(new File(terminalImages, "articulos/cafe.jpg")));

            // A certificate the service doesn't hold.
            got = client.downloadCertificate("8", "tk");
            assertFalse(got.isSuccess());
            assertEquals("Error al descargar el certificado:\nHTTP 404 - Not Found", got.getMessage().trim());
        } finally {
            service.stop();
            System.clearProperty("cloud.baseUrl");
        }
    }
}
