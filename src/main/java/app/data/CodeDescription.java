package app.data;

/**
 * A code with its description, as a spinner item: the spinner shows the description.
 */
public class CodeDescription {
    private final String code;
    private final String description;

    public CodeDescription(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
