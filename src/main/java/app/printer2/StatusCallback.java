package app.printer2;

/**
 * UsbReadThread passes completed replies here, and the callers shown always pass null as the third
 * argument.
 */
public interface StatusCallback {
    /**
     *
     * @param receivedData 是否返回对应发送指令的结果
     * @param statusResult 打印机返回的结果
     */
    void onDataReceived(boolean receivedData,byte[] statusResult,byte[] methodResult);
}
