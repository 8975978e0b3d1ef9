/*
 * Writes tagged log messages both to Android logcat and to per-day text files under the app's
 * files directory, laid out as logs/<yyyy-MM-dd>/<appName>/<name>.<HH-mm-ss>.log. The log methods
 * filter by level and queue each message on one shared single-thread executor, so queued work runs
 * one task at a time in submission order. logMessage mirrors the message to logcat, rolls the file
 * over when the day changes or it passes 10 MiB, and schedules a deferred flush. Opening a file
 * first runs maintenance: date directories older than 365 days are deleted, the oldest files go
 * while the total exceeds 50 MiB, and finished .log files are zipped. No file is opened until
 * isReady reports the app context and name are set.
 */
package app.log;

import android.util.Log;

import app.config.AppInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;

public class FileLogger {

    private static final FastDateFormat timestampFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * One worker thread shared by every logger; because tasks run one at a time in order, flushAll
     * can wait for all earlier queued writes by queueing its own task behind them.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new LoggerThreadFactory());
    /**
     * Searched by getInstance under its own lock; entries are weak, so a logger no longer
     * referenced elsewhere yields null and is skipped.
     */
    static final ArrayList<WeakReference<FileLogger>> instances = new ArrayList<>();

    public static final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd");
    /**
     * Matches the four-two-two digit shape that dateFormat produces for date directory names.
     */
    public static final Pattern datePattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
    public static final FastDateFormat timeFormat = FastDateFormat.getInstance("HH-mm-ss");
    public static final Pattern logFilePattern = Pattern.compile(
            "(.*)(\\.[0-9]{2}-[0-9]{2}]-[0-9]{2})?\\.log(\\.zip)?");

    /**
     * Static, so shared by all loggers: the full scan of every date directory in maintainLogs
     * happens once per calendar day for the whole process, not once per logger.
     */
    static Date lastCheckDate = null;

    /**
     * Set when a flush task is queued and cleared when it runs, so a burst of writes queues one
     * flush instead of one per line.
     */
    private boolean flushScheduled;

    OutputStream stream;

    /**
     * Size of the open file in bytes, seeded from its length on disk because it is opened in
     * append mode; -1 while closed.
     */
    long bytesWritten;

    String name;

    String tag;

    int level;

    /**
     * Date the open file was opened for; logMessage compares it by calendar day to decide when to
     * roll over to a new date directory.
     */
    Date currentFileDate;

    public static boolean isReady() {
        if (AppInfo.context == null) {
            return false;
        }

        if (AppInfo.appName == null) {
            return false;
        }
        return true;
    }

    private void flushPending() {
        try {
            // Cleared before flushing so a write arriving after this point schedules a fresh flush
            // rather than relying on this one.
            flushScheduled = false;
            Log.d("ALOG", "Flushing logger due to queued flush: " + name);
            if (isOpen()) {
                stream.flush();
            }
        } catch (IOException e) {
            Log.e("ALOG", "Cannot flush log file: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Returns log files for maintenance. When zipped is true only the given date's directory is
     * read; otherwise every date directory accepted by DateFileFilter is read in sorted name
     * order, which for yyyy-MM-dd names is oldest first. A root that is not a directory or a
     * failed listing gives an empty list, not null.
     */
    private java.util.List<File> listLogFiles(Date from, File rootLogsDir, boolean utc, boolean zipped, boolean forCompression) {
        String appName = AppInfo.appName;
        ArrayList<File> files = new ArrayList<>();
        if (!rootLogsDir.isDirectory()) {
            return files;
        }
        if (zipped) {
            collectFiles(files, rootLogsDir, dateFormat.format(from), appName, utc);
            return files;
        }
        String date = dateFormat.format(from);
        String[] dirList = rootLogsDir.list(new DateFileFilter(this, forCompression, date));
        if (dirList == null) {
            return files;
        }
        List<String> dirs = new ArrayList<String>(Arrays.asList(dirList));
        Collections.sort(dirs);
        for (String name : dirs) {
            collectFiles(files, rootLogsDir, name, appName, utc);
        }
        return files;
    }

    final void logMessage(Date when, int level, String message) {
        String tag = this.tag;
        // Levels 2 and above go to logcat as errors; every other level, including the negative
        // debug and trace levels, goes out as a warning. Each line of the message is sent
        // separately, and lines over 4000 characters are cut into chunks, e.g. a 9000-character
        // line becomes entries of 4000, 4000 and 1000 characters.
        if (level >= 0) {
            if (level >= 1) {
                if (level >= 2) {
                    for (String item : message.split("\n")) {
                        while (item.length() > 4000) {
                            Log.e(tag, item.substring(0, 4000));
                            item = item.substring(4000);
                        }
                        Log.e(tag, item);
                    }
                } else {
                    for (String item2 : message.split("\n")) {
                        while (item2.length() > 4000) {
                            Log.w(tag, item2.substring(0, 4000));
                            item2 = item2.substring(4000);
                        }
                        Log.w(tag, item2);
                    }
                }
            } else {
                for (String item3 : message.split("\n")) {
                    while (item3.length() > 4000) {
                        Log.w(tag, item3.substring(0, 4000));
                        item3 = item3.substring(4000);
                    }
                    Log.w(tag, item3);
                }
            }
        } else {
            for (String item4 : message.split("\n")) {
                while (item4.length() > 4000) {
                    Log.w(tag, item4.substring(0, 4000));
                    item4 = item4.substring(4000);
                }
                Log.w(tag, item4);
            }
        }

        String when2 = timestampFormat.format(when);
        // Each file record has the form "LEVEL | yyyy-MM-dd HH:mm:ss.SSS | message"; a multi-line
        // message keeps its newlines, so only its first line carries the level and timestamp.
        String eventLine = String.format(Locale.US, "%s | %s | %s\n", levelName(level), when2, message);
        // Day rollover: if the open file was opened on a different calendar day than this
        // message's timestamp, close it so the reopen below picks the directory for the message's
        // date.
        if (isOpen() && !DateUtils.truncatedEquals(when, currentFileDate, Calendar.DATE)) {
            closeLogFile();
        }
        if (!isOpen()) {
            openLogFile(when);
            // Opening can fail quietly (not ready, directory not creatable, I/O error); in that
            // case the message has reached logcat only.
            if (!isOpen()) {
                return;
            }
        }
        byte[] utfBytes;
        try {
            utfBytes = eventLine.getBytes("UTF-8");
            IOUtils.write(utfBytes, stream);
        } catch (IOException e) {
            Log.e("ALOG", "Cannot write to log file: " + Log.getStackTraceString(e));
            return;
        }
        bytesWritten += (long) utfBytes.length;
        if (! flushScheduled) {
            flushScheduled = true;
            executor.submit(() -> {
                this.flushPending();
            });
        }
        // Past 10 MiB the file is closed; the next message reopens, getLogFile then finds the
        // latest file too large and starts a new one named with that message's time.
        if (bytesWritten > 10*1024*1024) closeLogFile();
    }

    private void openLogFile(Date when) {
        if (!isReady()) {
            return;
        }
        // Closing first keeps maintainLogs from returning early on its isOpen guard, and
        // maintenance runs before getLogFile so the file chosen reflects any compression or
        // deletion just done.
        closeLogFile();
        maintainLogs(when);
        File logFile = getLogFile(when);
        File dir = logFile.getParentFile();
        try {
            dir.mkdirs();
            if (dir.exists() && dir.isDirectory()) {
                stream = new BufferedOutputStream(new FileOutputStream(logFile, true));
                // Counting starts from the existing length, so content written before a reopen
                // still counts toward the 10 MiB limit.
                bytesWritten = logFile.length();
                currentFileDate = when;
            } else {
                Log.e("LOGGER", "Cannot create directory: " + dir.getAbsolutePath());
            }
        } catch (Exception ex) {
            Log.e("LOGGER", "Cannot open log file (" + logFile.getAbsolutePath() + "): " + Log.getStackTraceString(ex));
        }
    }

    /**
     * With utc true only the appName subdirectory of the date directory is read; otherwise every
     * entry in the date directory is treated as an app directory.
     */
    private void collectFiles(java.util.List<File> dst, File rootLogsDir, String date, String appName, boolean utc) {
        File dateDir = new File(rootLogsDir, date);
        if (utc) {
            collectFilesInDir(dst, new File(dateDir, appName), utc);
            return;
        }
        String[] list = dateDir.list();
        if (list != null) {
            for (String item : list) {
                collectFilesInDir(dst, new File(dateDir, item), utc);
            }
        }
    }

    private void collectFilesInDir(java.util.List<File> dst, File dirPath, boolean utc) {
        String[] list = dirPath.list(new LogDirFilter(this, utc));
        if (list == null) {
            return;
        }
        List<String> files = new ArrayList<String>(Arrays.asList(list));
        // Within one app directory the order comes from FileNameComparator, applied after
        // LogDirFilter chooses which names to keep.
        Collections.sort(files, new FileNameComparator(this));
        for (String entry : files) {
            dst.add(new File(dirPath, entry));
        }
    }

    private void closeLogFile() {
        if (!isOpen()) return;
        try {
            // Reset before closing so the logger reads as having no current file even if close
            // throws; stream is nulled after the try for the same reason.
            bytesWritten = -1;
            currentFileDate = null;
            stream.close();
        } catch (IOException e) {
            Log.e("LOGGER", "Cannot close log file: " + Log.getStackTraceString(e));
        }
        stream = null;
    }

    private void compressFile(File fileToCompress, File outFile) {
        if (outFile == null) {
            // Default target is the same path with ".zip" appended, e.g. app.10-00-00.log becomes
            // app.10-00-00.log.zip.
            outFile = new File(fileToCompress.getAbsolutePath() + ".zip");
        }

        if (!fileToCompress.exists()) {
            Log.e("ALOG", "Cannot compress log, file doesn't exist: " + fileToCompress.getAbsolutePath());
            return;
        }
        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(fileToCompress));
             ZipArchiveOutputStream outputStream = new ZipArchiveOutputStream(
                    new BufferedOutputStream(new FileOutputStream(outFile)))) {
            outputStream.setLevel(Deflater.BEST_COMPRESSION);
            // The archive holds a single entry named after the source file, without its directory
            // path.
            ZipArchiveEntry entry = new ZipArchiveEntry(fileToCompress.getName());
            outputStream.putArchiveEntry(entry);
            IOUtils.copy(inputStream, outputStream);
            outputStream.closeArchiveEntry();
            // Both streams are closed before the delete so the archive is complete and the source
            // released; try-with-resources closes them again afterwards. The source is deleted
            // only when the copy got this far without an IOException.
            outputStream.close();
            inputStream.close();
            fileToCompress.delete();
            if (fileToCompress.exists()) {
                Log.e("ALOG", "Cannot delete " + fileToCompress.getAbsolutePath());
            }
        } catch (IOException e) { Log.e("ALOG", "Cannot compress (" + fileToCompress.getAbsolutePath() + "): " + Log.getStackTraceString(e)); }
    }

    private void compressOldLogs(Date today, File rootLogsDir, boolean utc) {
        if (!rootLogsDir.exists() || !rootLogsDir.isDirectory()) {
            Log.e("ALOG", "Cannot compress logs, dir doesn't exist: " + rootLogsDir.getAbsolutePath());
            return;
        }
        if (!rootLogsDir.canWrite()) {
            Log.e("ALOG", "Cannot compress logs, has no permissions to write to dir: " + rootLogsDir.getAbsolutePath());
            return;
        }
        // The utc argument lands in listLogFiles' zipped parameter, so true limits the scan to
        // today's directory and false scans every date directory.
        List<File> toCompress = listLogFiles(today, rootLogsDir, true, utc, true);
        if (toCompress.size() > 0) {
            int lastIndex = toCompress.size() - 1;
            File fileName1 = toCompress.get(lastIndex);
            boolean shouldCompressCurrent = true;
            try {
                // The grandparent directory name is the file's date, per the date/app/file layout;
                // if parsing throws, the last file is compressed like the rest.
                Date date = dateFormat.parse(fileName1.getParentFile().getParentFile().getName());
                // The file currently written to stays uncompressed
                if (DateUtils.isSameDay(date, today) && getLogFile(today).equals(fileName1)) {
                    shouldCompressCurrent = false;
                }
            } catch (Exception e) {
            }
            if (!shouldCompressCurrent) {
                toCompress.remove(lastIndex);
            }
        }
        for (File file : toCompress) {
            // Archives already produced are listed as well and are skipped here.
            if (!file.getName().endsWith(".zip")) {
                compressFile(file, null);
            }
        }
    }

    private void deleteOldLogs(Date today, File rootLogsDir, boolean utc) {
        if (!rootLogsDir.exists() || !rootLogsDir.isDirectory()) {
            Log.e("ALOG", "Cannot delete old logs, root logs dir doesn't exist: " + rootLogsDir.getAbsolutePath());
            return;
        }
        if (!rootLogsDir.canWrite()) {
            Log.e("ALOG", "Cannot delete old logs, has no permissions to write to dir: " + rootLogsDir.getAbsolutePath());
            return;
        }

        // The 365-day purge runs only on the full-scan path. The cutoff is the message time minus
        // 365 days, and a parsed directory date is midnight, so a directory dated exactly 365 days
        // back is already before the cutoff unless the message time is exactly midnight.
        if (!utc) {
            String date = dateFormat.format(today);
            String[] dateDirs = rootLogsDir.list(new LogDateFilter(this, date));
            List<String> dirNames = new ArrayList<>(Arrays.asList(dateDirs));
            Collections.sort(dirNames);
            for (String dirName : dirNames) {
                File currentDir = new File(rootLogsDir, dirName);
                if (currentDir.isDirectory()) {
                    Date dirDate;
                    try {
                        dirDate = dateFormat.parse(dirName);
                    } catch (Exception ex) {
                        ErrorLog.d("Cannot parse date: " + dirName);
                        continue;
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(today);
                    cal.add(Calendar.DAY_OF_MONTH, -365);
                    if (dirDate.before(cal.getTime())) {
                        try {
                            FileUtils.deleteDirectory(currentDir);
                        } catch (IOException ex) {
                            ErrorLog.d("Cannot delete directory: " + currentDir);
                        }
                    }
                }
            }
        }

        // Size cap: files are deleted from the front of the list, oldest dates first, until the
        // total is 50 MiB or less, always keeping at least one. Example: files of 30, 20 and 10
        // MiB total 60 MiB; the 30 MiB file goes, leaving 30 MiB, and the loop stops.
        List<File> files = listLogFiles(today, rootLogsDir, true, utc, true);
        long totalSize = 0;
        for (File file : files) {
            totalSize += file.length();
        }
        while (files.size() > 1 && totalSize > 50*1024*1024) {
            File toDelete = files.get(0);
            long size = toDelete.length();
            toDelete.delete();
            if (toDelete.exists()) {
                Log.e("ALOG", "Cannot delete file: " + toDelete.getAbsolutePath());
                // Stops at the first file that cannot be deleted instead of skipping it, since
                // each pass only ever takes the front of the list.
                return;
            }

            try {
                // After a delete, the app directory and then the date directory are removed once
                // left empty; any exception here is swallowed so the size loop still goes on.
                String[] list = toDelete.getParentFile().list();
                if (list.length == 0) {
                    // App directory
                    toDelete.getParentFile().delete();
                    String[] list2 = toDelete.getParentFile().getParentFile().list();
                    if (list2.length == 0) {
                        // Date directory
                        toDelete.getParentFile().getParentFile().delete();
                    }
                }
            } catch (Exception ignored) {
                // Ignore errors during dir handling
            }

            totalSize -= size;
            files.remove(0);
        }
    }

    private void maintainLogs(Date when) {
        if (isOpen()) {
            return;
        }

        if (!isReady()) {
            return;
        }

        File rootLogsDir = getLogsDir();
        // True on the first maintenance in the process or when the message falls on a later day
        // than the last full check; a message dated on or before lastCheckDate's day takes the
        // narrow path.
        boolean utc = lastCheckDate == null || DateUtils.truncatedCompareTo(when, lastCheckDate, Calendar.DATE) > 0;
        // All dates are checked once per new day, otherwise only the given date
        if (utc) {
            // Passing false makes deleteOldLogs run its age purge and makes both methods scan
            // every date directory; lastCheckDate is updated only on this path.
            deleteOldLogs(when, rootLogsDir, false);
            compressOldLogs(when, rootLogsDir, false);
            lastCheckDate = when;
        } else {
            deleteOldLogs(when, rootLogsDir, true);
            compressOldLogs(when, rootLogsDir, true);
        }
    }

    public static void flushAll() {
        // Blocks until FlushTask, queued behind all earlier work on the single worker, has run;
        // failures of the wait are written to logcat, not thrown.
        Future<?> future = executor.submit(new FlushTask());
        try {
            future.get();
        } catch (InterruptedException e) {
            Log.e("ALOG", "Cannot flush stream (2): " + Log.getStackTraceString(e));
        } catch (ExecutionException e) {
            Log.e("ALOG", "Cannot flush stream (3): " + Log.getStackTraceString(e));
        }
    }

    private String formatWithException(String msg, Throwable exception) {
        // A null throwable yields the literal text NULL EXCEPTION in place of a stack trace;
        // either way the result ends with a newline.
        if (exception == null) return msg + "\n" + "NULL EXCEPTION" + "\n";
        return msg + "\n" + ExceptionUtils.getStackTrace(exception) + "\n";
    }

    private File getLogFile(Date when) {
        // Reuses the newest file for the date while it is at most 10 MiB; otherwise builds a new
        // name from the logger name and time, e.g. logger net at 14:05:09 gets net.14-05-09.log.
        File file = findLatestLogFile(when);
        if (file != null && isFileTooLarge(file)) {
            file = null;
        }
        if (file != null) {
            return file;
        }

        File todayFolder = getLogDirForDate(when);
        String fileName = name + "." + timeFormat.format(when) + ".log";
        file = new File(todayFolder, fileName);

        return file;
    }

    public static FileLogger getInstance(String tag) {
        ArrayList<WeakReference<FileLogger>> arrayList = instances;
        // Matching is case-insensitive against the lower-cased name; when no live logger matches,
        // a new one is constructed and returned.
        synchronized (arrayList) {
            Iterator it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    return new FileLogger(tag);
                }
                FileLogger logger = (FileLogger) ((WeakReference) it.next()).get();
                if (logger != null) {
                    if (logger.name.equalsIgnoreCase(tag)) {
                        return logger;
                    }
                }
            }
        }
    }

    public static FileLogger getInstanceWithLevel(String tag, int level) {
        ArrayList<WeakReference<FileLogger>> arrayList = instances;
        synchronized (arrayList) {
            Iterator it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    return new FileLogger(tag, level);
                }
                FileLogger logger = (FileLogger) ((WeakReference) it.next()).get();
                if (logger != null && logger.name.equalsIgnoreCase(tag)) {
                    // An existing logger's level can only be lowered here, never raised: asking
                    // for 1 when it holds 0 leaves 0, asking for -1 lowers it to -1.
                    if (level < logger.level) {
                        logger.level = level;
                    }
                    return logger;
                }
            }
        }
    }

    public static FileLogger getInstance(String tag, int level) {
        return getInstanceWithLevel(tag, level);
    }

    private File findLatestLogFile(Date when) {
        File dateFolder = getLogDirForDate(when);
        if (dateFolder == null) return null;
        String[] logFiles = dateFolder.list(new LogFileNameFilter(this));
        if (logFiles == null) return null;
        List<String> files = new ArrayList<String>(Arrays.asList(logFiles));
        // The last name in sorted order is taken as the latest file; an empty or failed listing
        // gives null so getLogFile builds a new name.
        Collections.sort(files);
        if (files.size() == 0) return null;
        String logFileName = files.get(files.size() - 1);
        return new File(dateFolder, logFileName);
    }

    public static File getLogDirForDate(Date when) {
        if (!isReady()) {
            return null;
        }
        File dateDir = getDateDir(when);
        return new File(dateDir, AppInfo.appName);
    }

    public static File getDateDir(Date when) {
        String dateString = dateFormat.format(when);
        File rootLogsDir = getLogsDir();
        return new File(rootLogsDir, dateString);
    }

    public void log(int level, String message) {
        // Messages below the threshold are dropped before queueing, e.g. with level 0, debug (-1)
        // and trace (-2) reach neither logcat nor the file.
        if (level < this.level) return;
        executor.execute(new LogWriteTask(this, level, message));
    }

    public void log2(int level, String message) {
        log(level, message);
    }

    public void log(String message) {
        info(message);
    }

    FileLogger(String tag) {
        this(tag, 0);
    }

    FileLogger(String tag, int level) {
        // Names containing a dot are refused; the name becomes the file prefix ahead of the dotted
        // time suffix.
        if (tag.contains(".")) throw new IllegalArgumentException();
        // The lower-cased name is used for file names and lookups; the upper-cased tag, cut to at
        // most 23 characters, is the logcat tag.
        this.name = tag.toLowerCase();
        this.tag = tag.toUpperCase();
        if (this.tag.length() > 23) {
            this.tag = this.tag.substring(0, 23);
        }
        this.level = level;
        // Further setup runs on the worker thread via LoggerInitTask, queued ahead of any message
        // this logger later sends.
        executor.execute(new LoggerInitTask(this));
    }

    private boolean isFileTooLarge(File file) {
        if (!file.exists()) return false;
        return file.length() > 10*1024*1024;
    }

    private boolean isOpen() {
        return stream != null;
    }

    private static String levelName(int level) {
        switch (level) {
            case 2: return "ERROR";
            case 1: return "WARN";
            case 0: return "INFO";
            case -1: return "DEBUG";
            case -2: return "TRACE";
        }
        // Levels outside -2..2 are written as their number, e.g. 5 gives "5".
        return "" + level;
    }

    public static File getLogsDir() {
        // Rebuilt from AppInfo.filesDir on each call, so it follows any later change to that
        // value.
        return new File(AppInfo.filesDir, "logs");
    }

    public void info(String msg) {
        log(0, msg);
    }

    public void info(String msg, Throwable exception) {
        info(formatWithException(msg, exception));
    }

    public void infoFormat(String format, Object... args) {
        info(String.format(Locale.US, format, args));
    }

    /**
     * Unlike getInstanceWithLevel, this sets the threshold unconditionally, in either direction,
     * and returns the logger for chaining.
     */
    public FileLogger setLevel(int level) {
        this.level = level;
        return this;
    }

    public void trace(String msg) {
        log(-2, msg);
    }

    public void traceFormat(String format, Object... args) {
        trace(String.format(Locale.US, format, args));
    }

    public void warn(String msg) {
        log(1, msg );
    }

    public void warn(String msg, Throwable exception) {
        warn(formatWithException(msg, exception));
    }

    public void warnFormat(String format, Object... args) {
        warn(String.format(Locale.US, format, args));
    }

    public void debug(String msg) {
        log( -1, msg);
    }

    public void debug(String msg, Throwable exception) {
        debug(formatWithException(msg, exception));
    }

    public void debugFormat(String format, Object... args) {
        debug(String.format(Locale.US, format, args));
    }

    public void error(String msg) {
        log(2, msg);
    }

    public void error(String msg, Throwable exception) {
        error(formatWithException(msg, exception));
    }

    public void errorFormat(String format, Object... args) {
        error(String.format(Locale.US, format, args));
    }

    public int getLevel() {
        return level;
    }
}
