package weltetor;

/** Counts of this sale point's tax records by upload state, as WeltetorValidator.getRecordCounts reads them. */
public class InvoiceCounts {
    public int notUploaded;
    public int notUploadedOld;
    public int rejectedNonRetryable;
    public int rejectedRetryable;
    public int rejected;
    public int rejectedRetryableOld;
    public int acceptedWithErrors;
    public int otherEnvironment;
    public int notExported;
    public int pending;
}
