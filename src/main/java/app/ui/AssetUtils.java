/*
 * Picks a normalized CPU architecture name for this device and copies bundled asset files or whole
 * asset directory trees onto the filesystem. copyAssetDirectory walks one asset level at a time.
 * It recurses through copyAssetDirectoryQuiet for subdirectories and delegates each file to
 * copyAssetFile, all reading assets through UiThread.getContext().
 */
package app.ui;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.UiThread;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.LOLLIPOP;

public class AssetUtils {
    public static String getCpuArchitecture() {
        // Before API 21 only the single Build.CPU_ABI exists, so an unsupported value has no
        // alternative and becomes a RuntimeException.
        if (SDK_INT < LOLLIPOP) {
            try {
                return normalizeArchitecture(Build.CPU_ABI);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // From API 21 onwards, we can have multiple supported architectures here
        for (String abi : Build.SUPPORTED_ABIS) {
            try {
                // SUPPORTED_ABIS is ordered by preference, so the first entry that normalizes
                // wins, e.g. {"arm64-v8a", "armeabi-v7a"} gives "arm64"; unsupported entries are
                // skipped.
                return normalizeArchitecture(abi);
            } catch (Exception ignored) {
            }
        }
        throw new RuntimeException("No supported architectures found");
    }

    private static String normalizeArchitecture(String arch) throws Exception {
        arch = arch.toLowerCase();
        // Order matters: "arm64-v8a" also starts with "arm" and "x86_64" also starts with "x86",
        // so the longer prefixes are tested first. Input is lowercased, so "ARMEABI" maps to
        // "arm".
        if (arch.startsWith("arm64")) return "arm64";
        else if (arch.startsWith("arm")) return "arm";
        else if (arch.startsWith("x86_64")) return "x86_64";
        else if (arch.startsWith("x86")) return "x86";
        else throw new Exception("Architecture not supported");
    }

    public static void copyAssetDirectory(File destDir, String assetPath, boolean overwrite, FileCopyListener listener) throws IOException {
        if (!destDir.isDirectory()) {
            destDir.mkdirs();
            if (!destDir.isDirectory()) {
                throw new IOException("Cannot create directory: " + destDir.getAbsolutePath());
            }
        }
        if (!destDir.canWrite()) {
            throw new RuntimeException("Cannot write to " + destDir.getAbsolutePath());
        }
        // AssetManager.list returns no entries for a file, so an entry with children is treated as
        // a directory and one without children as a file.
        for (String fileName : UiThread.getContext().getAssets().list(assetPath)) {
            String subAssetPath = assetPath + File.separator + fileName;
            File destFile = new File(destDir + File.separator + fileName);
            if (UiThread.getContext().getAssets().list(subAssetPath).length > 0) {
                // Directories are always reported to the listener and recreated, even when
                // overwrite is false; only files are skipped when they already exist.
                if (listener != null) {
                    listener.onFileCopy(destFile);
                }
                destFile.mkdirs();
                if (!destFile.isDirectory()) {
                    throw new IOException("Cannot create directory: " + destFile.getAbsolutePath());
                }
                // The recursive call uses the quiet variant, so the listener only hears about
                // entries directly under assetPath.
                copyAssetDirectoryQuiet(destFile, subAssetPath, overwrite);
            } else if (overwrite || !destFile.exists()) {
                if (listener != null) {
                    listener.onFileCopy(destFile);
                }
                copyAssetFile(destFile, subAssetPath, overwrite);
            }
        }
    }

    public static void copyAssetFile(File destFile, String assetPath, boolean overwrite) throws IOException {
        // With overwrite false, an existing file is left untouched whatever its contents.
        if (!overwrite && destFile.exists()) {
            return;
        }
        InputStream in = UiThread.getContext().getAssets().open(assetPath);
        try {
            // The output is opened inside the input's try, so the asset stream is closed even if
            // the destination cannot be created; the inner finally closes the output first.
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    out.flush();
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void copyAssetDirectoryQuiet(
            File destAssetsDir,
            String path,
            boolean overwrite
    ) throws IOException {
        copyAssetDirectory(destAssetsDir, path, overwrite, null);
    }
}
