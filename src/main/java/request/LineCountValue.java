package request;

public class LineCountValue {
    public int lines;
}
