package app.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.IOUtils;

import app.config.AppInfo;
import core.AppContext;

/**
 * Folder and zip helpers of the TPV-server transfers: the terminal's image folder
 * (puestos.rutaimagenes), the templates folder, and packing/unpacking a folder as a zip.
 */
public class AlertDialogs {

    /** Adds the folder's files under the given prefix ("" for the zip's root), recursively. */
    public static void addToZip(ZipArchiveOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = prefix.isEmpty() ? f.getName() : prefix + "/" + f.getName();
            if (f.isDirectory()) {
                addToZip(out, f, name);
            } else {
                out.putArchiveEntry(new ZipArchiveEntry(f, name));
                try (InputStream in = new FileInputStream(f)) {
                    IOUtils.copy(in, out);
                }
                out.closeArchiveEntry();
            }
        }
    }

    /** Extracts the zip into the folder, keeping its paths; entries leaving the folder are refused. */
    public static void unzip(String zipPath, String directory) throws IOException {
        File base = new File(directory).getCanonicalFile();
        try (ZipFile zip = new ZipFile(new File(zipPath))) {
            Enumeration<ZipArchiveEntry> entries = zip.getEntries();
            while (entries.hasMoreElements()) {
                ZipArchiveEntry e = entries.nextElement();
                File target = new File(base, e.getName()).getCanonicalFile();
                if (!target.toPath().startsWith(base.toPath())) {
                    throw new IOException("Entrada fuera del directorio: " + e.getName());
                }
                if (e.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(e); OutputStream out = new FileOutputStream(target)) {
                    IOUtils.copy(in, out);
                }
            }
        }
    }

    /** The terminal's image folder from its puestos row, or baseDir/imagenestpv when it has none. */
    public static String getImagesDirectory(AppContext config, Object terminalId) throws SQLException {
        try (PreparedStatement ps = config.getConnection().prepareStatement("SELECT rutaimagenes FROM puestos WHERE id = ?")) {
            ps.setObject(1, terminalId);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next() && rs.getString(1) != null && !rs.getString(1).trim().isEmpty()) {
                    return rs.getString(1).trim();
                }
            }
        }
        return new File(AppInfo.baseDir, "imagenestpv").getAbsolutePath();
    }

    public static String getTemplatesDirectory() {
        return new File(AppInfo.baseDir, "plantillas").getAbsolutePath();
    }
}
