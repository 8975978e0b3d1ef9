package dump;

/** Follows a table copy of {@link app.mysqlutil.ExecutorProvider#copyTables}: rows copied so far per table. */
public interface DumpProgressListener {
    void onStart(String table);

    void onProgress(String table, long position);

    void onFinish(String table);
}
