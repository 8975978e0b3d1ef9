/*
 * Copies a directory tree into a Commons Compress zip stream and back out into a directory.
 * addEntries walks the tree recursively and writes one entry per directory (name ending in "/")
 * and per file, named by the path relative to baseDir under an optional prefix. extractEntries
 * reads entries in stream order, keeps those under the prefix, strips it and writes each inside
 * baseDir. compress and extractAll are the forms without a prefix, and neither method closes or
 * finishes the caller's stream.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class ZipUtils {
    public static void addEntries(ZipArchiveOutputStream zip, String zipPrefix, File baseDir, String path) throws IOException {
        // The prefix is normalized to end in "/", so "data" and "data/" both give "data/a.txt"; an
        // empty prefix stays empty and entries sit at the archive root.
        if (!zipPrefix.isEmpty() && !zipPrefix.endsWith("/"))
            zipPrefix += "/";
        File entry;
        // An empty path stands for baseDir itself, which gets no entry of its own below, only its
        // children.
        if (path.isEmpty())
            entry = baseDir;
        else
            entry = new File(baseDir, path);
        if (entry.isDirectory()) {
            // Write the directory structure
            if (!path.isEmpty()) {
                // Directory entries are written even for empty directories, so those survive a
                // round trip through extractEntries.
                zip.putArchiveEntry(new ZipArchiveEntry(zipPrefix + path + "/"));
                zip.closeArchiveEntry();
            }
            // File.list returns null on an I/O error; children are joined with "/" regardless of
            // the platform separator, so path "a" and child "b.txt" become entry "prefix/a/b.txt".
            String[] children = entry.list();
            if (children != null) {
                for (String child : children) {
                    if (!path.isEmpty())
                        addEntries(zip, zipPrefix, baseDir, path + "/" + child);
                    else
                        addEntries(zip, zipPrefix, baseDir, child);
                }
            }
        } else if (entry.exists()) {
            zip.putArchiveEntry(new ZipArchiveEntry(zipPrefix + path));
            FileInputStream fileStream = new FileInputStream(entry);
            IOUtils.copy(fileStream, zip);
            fileStream.close();
            zip.closeArchiveEntry();
        } else {
            // A path that is neither a directory nor an existing file stops the walk with
            // FileNotFoundException.
            throw new FileNotFoundException("File not found, cannot compress: " + entry.getAbsolutePath());
        }
    }

    public static void extractEntries(ZipArchiveInputStream zip, String zipPrefix, File baseDir, boolean overwrite) throws IOException {
        if (zipPrefix.length() > 0 && !zipPrefix.endsWith("/"))
            zipPrefix += "/";
        // The target root is created if missing; failure to create it is an IOException, while an
        // existing but unwritable root raises a RuntimeException instead.
        if (!baseDir.isDirectory()) {
            baseDir.mkdirs();
            if (!baseDir.isDirectory())
                throw new IOException("Cannot create directory: " + baseDir.getAbsolutePath());
        }
        if (!baseDir.canWrite())
            throw new RuntimeException("Cannot write to " + baseDir.getAbsolutePath());
        ZipArchiveEntry zipEntry;
        while ((zipEntry = zip.getNextEntry()) != null) {
            // Entries outside the prefix are skipped: with prefix "data/", "other/x" is ignored
            // and "data/a/b.txt" is written as "a/b.txt".
            if (zipPrefix.length() > 0 && !zipEntry.getName().startsWith(zipPrefix))
                continue;
            String path = zipEntry.getName();
            if (zipPrefix.length() > 0)
                path = path.substring(zipPrefix.length());
            File target = new File(baseDir, path);
            // The canonical-path check rejects names such as "../x" that would resolve outside
            // baseDir and aborts the whole extraction.
            if (!isWithinDirectory(baseDir, target))
                throw new IOException("Entry is outside of the target directory: " + zipEntry.getName());
            // Without overwrite, anything already present is kept, including existing directories;
            // with overwrite, an existing file or directory at a file entry's path is deleted
            // first.
            if (overwrite || !target.exists()) {
                if (zipEntry.isDirectory()) {
                    if (!target.isDirectory()) {
                        target.mkdirs();
                        if (!target.isDirectory())
                            throw new IOException("Cannot create directory: " + target.getAbsolutePath());
                    }
                } else {
                    if (target.exists()) {
                        FileUtils.deleteQuietly(target);
                        if (target.exists())
                            throw new RuntimeException("Cannot write to " + target.getAbsolutePath() + ": File exists and cannot delete");
                    }
                    // Parent directories are created here because a file entry may come before its
                    // directory entry, or the archive may have no directory entries at all.
                    File parent = target.getParentFile();
                    if (parent != null && !parent.isDirectory()) {
                        parent.mkdirs();
                        if (!parent.isDirectory())
                            throw new IOException("Cannot create directory: " + parent.getAbsolutePath());
                    }
                    FileOutputStream fileStream = new FileOutputStream(target);
                    boolean copied = false;
                    try {
                        // The zip stream yields only the current entry's data, so this copy ends
                        // at the entry boundary and the loop can move on to the next entry.
                        IOUtils.copy(zip, fileStream);
                        copied = true;
                    } finally {
                        fileStream.close();
                        // A file whose copy failed is deleted so that no truncated file is left
                        // behind.
                        if (!copied)
                            target.delete();
                    }
                }
            }
        }
    }

    private static boolean isWithinDirectory(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // Comparing against the base plus a separator keeps a sibling such as "/out2" from
        // counting as inside "/out"; a path equal to the base is allowed, as for an entry named
        // exactly the prefix.
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(basePrefix);
    }

    public static void compress(ZipArchiveOutputStream zip, File baseDir, String path) throws IOException {
        addEntries(zip, "", baseDir, path);
    }

    public static void extractAll(ZipArchiveInputStream zip, File target, boolean overwrite) throws IOException {
        extractEntries(zip, "", target, overwrite);
    }
}
