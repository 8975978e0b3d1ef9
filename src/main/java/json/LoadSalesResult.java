package json;

import java.util.ArrayList;
import java.util.List;

/** The ERP's answer to a sales upload: ok, and the errors of the tickets it refused. */
public class LoadSalesResult {
    private boolean ok;
    private List<String> errors = new ArrayList<>();

    public boolean isOk() {
        return ok;
    }

    public List<String> getErrors() {
        return errors == null ? new ArrayList<>() : errors;
    }

    @Override
    public String toString() {
        return "LoadSalesResult{ok=" + ok + ", errors=" + errors + "}";
    }
}
