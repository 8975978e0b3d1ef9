/*
 * Groups independent boolean checks about a record, each false until set, with no logic of its
 * own.
 */
package app.upload;

public class ValidationFlags {
    public boolean existsLocal;
    public boolean activeLocal;
    public boolean activeServer;
    public boolean approved;
    public boolean rejected;
    public boolean pending;
    public boolean corrected;
    public boolean cancelled;
    public boolean regional;
    public boolean repeated;
    public boolean hasRecordFile;
}
