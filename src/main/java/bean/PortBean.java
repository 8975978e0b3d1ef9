package bean;

import callback.DataCallback;

/**
 * One job of the printer's write queue (PrinterManager.printJobs): the bytes to write and how to
 * treat them. A raw job is written directly; otherwise, when a reply is awaited, the job moves to
 * the read queue until the reply (of the prefix's length) reaches the callback.
 */
public class PortBean {
    private boolean raw;
    private boolean transactional;
    private boolean flush;
    private boolean waitForReply;
    private byte[] payload = new byte[0];
    private byte[] prefix = new byte[0];
    private DataCallback callback;

    public void setRaw(boolean raw) { this.raw = raw; }

    public void setTransactional(boolean transactional) { this.transactional = transactional; }

    public void setFlush(boolean flush) { this.flush = flush; }

    public void setWaitForReply(boolean waitForReply) { this.waitForReply = waitForReply; }

    public void setPayload(byte[] payload) { this.payload = payload; }

    public void setPrefix(byte[] prefix) { this.prefix = prefix; }

    public void setCallback(DataCallback callback) { this.callback = callback; }

    public boolean isDirectWrite() { return raw; }

    public byte[] getData() { return payload; }

    /** The reply buffer: as long as the reply the printer gives to this job. */
    public byte[] getReadBuffer() { return prefix; }

    public DataCallback getCallback() { return callback; }

    /** The callback that waits for the printer's reply; null when none is awaited. */
    public DataCallback getReadCallback() { return waitForReply ? callback : null; }

    public String getLabel() {
        return (raw ? "raw" : transactional ? "transaction" : "data") + " " + (payload == null ? 0 : payload.length) + " bytes";
    }
}
