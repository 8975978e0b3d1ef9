package request;

public class LineCountPayload {
    public LineCountValue value;
}
