package task;

import connection.ConnectionSettings;
import connection.ConnectionType;

/**
 * A connection (type and settings) and the amounts the connection form edits.
 */
public class PrintRequest {
    ConnectionType type = ConnectionType.NULL;
    ConnectionSettings settings;
    Integer amount;
    Integer fee;
    Integer tip;

    public PrintRequest() { }

    public PrintRequest(PrintRequest another) {
        type = another.type;
        settings = another.settings;
        amount = another.amount;
        fee = another.fee;
        tip = another.tip;
    }

    public ConnectionType getType() {
        return type;
    }

    public void setType(ConnectionType type) {
        this.type = type;
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    public void setSettings(ConnectionSettings settings) {
        this.settings = settings;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getFee() {
        return fee;
    }

    public void setFee(Integer fee) {
        this.fee = fee;
    }

    public Integer getTip() {
        return tip;
    }

    public void setTip(Integer tip) {
        this.tip = tip;
    }
}
