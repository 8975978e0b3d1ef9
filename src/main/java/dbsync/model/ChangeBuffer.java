package dbsync.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import com.bratatix.tpvand2.Tpvand2Application;

/**
 * The master keys given to the rows of one upload batch, kept until its commit. When the remote
 * commit fails they are saved (release) per host and catalog, and read back (acquire) on the
 * next connection so the half-committed rows are removed from the master before being sent again.
 */
public class ChangeBuffer {
    private String table = "";
    private StringBuilder ids = new StringBuilder();

    public void start(String table) {
        this.table = table;
        this.ids.setLength(0);
    }

    public void add(long id) {
        ids.append(',').append(id);
    }

    public String getTable() {
        return table;
    }

    public String getIds() {
        return ids.toString();
    }

    public void clear() {
        ids.setLength(0);
    }

    public void acquire(String host, String catalog) {
        Properties p = read();
        table = p.getProperty(host + "/" + catalog + ".table", "");
        ids = new StringBuilder(p.getProperty(host + "/" + catalog + ".ids", ""));
    }

    public void release(String host, String catalog) {
        Properties p = read();
        p.setProperty(host + "/" + catalog + ".table", table);
        p.setProperty(host + "/" + catalog + ".ids", ids.toString());
        try (OutputStream out = new FileOutputStream(file())) {
            p.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File file() {
        return new File(Tpvand2Application.getAppContext().getFilesDir(), "dbsync_recovery.properties");
    }

    private static Properties read() {
        Properties p = new Properties();
        if (file().exists()) {
            try (InputStream in = new FileInputStream(file())) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return p;
    }
}
