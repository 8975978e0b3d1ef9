/*
 * Lists printer connection types, each with a fixed integer code that initPrinter stores as the
 * active connection.
 */
package app.printer5;

/**
 * @description: 连接类型
 */
public enum ConnectType {
    USB(0),

    SERIAL(1),

    BLUETOOTH(2),

    SPI(3);

    public int code;

    ConnectType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
