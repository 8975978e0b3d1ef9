/*
 * Reads printer state from device files and converts it into the numeric codes that
 * PrinterStatusCallback uses. readD4Status and readV3IoStatus each return a three-character string
 * of 0s and 1s, or an empty string, and parseStatusCode maps that string to a code. All three
 * share the static enabled flag. It is cleared when a file cannot be opened, when readV3IoStatus
 * sees 111, or when parseStatusCode meets certain codes on certain models; both readers then
 * return an empty string without reading. lastStatus exists only so each changed reading is logged
 * once.
 */
package app.printer2;

import app.print.PrinterUtils;
import app.print.PrintLog;
import printer.UsbPrinter;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

public class PrinterStatusReader {
    /**
     * Volatile, so a clear made on one thread stops file reads on the others; nothing in this
     * class sets it back to true.
     */
    public static volatile boolean enabled = true;
    /**
     * Holds the last string either reader produced; a log line is written only when a new reading
     * differs from it.
     */
    public static String lastStatus = "";
    /**
     * Maps 000→0, 001→7, 010→5, 011→3, 100→4 and 110→6. Input that PrinterUtils.isEmpty accepts
     * gives -1, and any other unlisted string, such as "0", gives 99.
     */
    public static int parseStatusCode(String value) {
        if (PrinterUtils.isEmpty(value)) {
            return -1;
        } else {
            switch(value) {
                case "000":
                    return 0;
                case "001":
                    return 7;
                case "010":
                    return 5;
                case "011":
                    return 3;
                case "100":
                    // For 100, 110 and 111, a model name matching the listed names clears enabled
                    // and returns -1, so the callback keeps the printer's own reply.
                    if (PrinterUtils.getModel().equals("D1") || PrinterUtils.getModel().equals("D1-Pro") || PrinterUtils.getModel().equals("D1 Pro") || PrinterUtils.getModel().contains("Max") || PrinterUtils.getModel().contains("MAX")) {
                        enabled = false;
                        return -1;
                    }
                    return 4;
                case "110":
                    if (PrinterUtils.getModel().equals("D1") || PrinterUtils.getModel().equals("D1-Pro") || PrinterUtils.getModel().equals("D1 Pro") || PrinterUtils.getModel().contains("Max") || PrinterUtils.getModel().contains("MAX")) {
                        enabled = false;
                        return -1;
                    }
                    return 6;
                case "111":
                    if (PrinterUtils.getModel().equals("D1") || PrinterUtils.getModel().equals("D1-Pro") || PrinterUtils.getModel().equals("D1 Pro") || PrinterUtils.getModel().contains("Max") || PrinterUtils.getModel().contains("MAX")) {
                        enabled = false;
                        return -1;
                    }
                    // 111 yields -1 on every model; only the listed models also clear enabled.
                    return -1;
                default:
                    return 99;
            }
        }
    }

    @SuppressLint("LongLogTag")
    public static String readD4Status() {
        if (!enabled) {
            return "";
        } else {
            BufferedReader reader = null;
            String line;
            try {
                reader = new BufferedReader(new FileReader("/dev/imin/printer_status"));
                line = reader.readLine();
            } catch (Exception e) {
                Log.d("IminPrintUtils_PrinterStatusManager", " readD4StatusValue Exception=====》  " + e.getMessage());
                if (!PrinterUtils.isEmpty(e.getMessage())) {
                    // Only a message containing "open failed" disables later reads; other errors
                    // just return an empty string, and the next call tries again.
                    if (e.getMessage().contains("open failed")) {
                        enabled = false;
                    }
                }

                return "";
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        Log.d("IminPrintUtils_PrinterStatusManager", " readD4StatusValue Exception1=====》  " + e.getMessage());
                        return "";
                    }
                }

            }

            String result = "";
            if (!PrinterUtils.isEmpty(line)) {
                byte code = -1;
                // The case labels are the hash codes of the one-character strings "0" to "6";
                // equals then confirms the match, and code stays -1 otherwise.
                switch(line.hashCode()) {
                    case 48:
                        if (line.equals("0")) {
                            code = 0;
                        }
                        break;
                    case 49:
                        if (line.equals("1")) {
                            code = 1;
                        }
                        break;
                    case 50:
                        if (line.equals("2")) {
                            code = 2;
                        }
                        break;
                    case 51:
                        if (line.equals("3")) {
                            code = 3;
                        }
                        break;
                    case 52:
                        if (line.equals("4")) {
                            code = 4;
                        }
                        break;
                    case 53:
                        if (line.equals("5")) {
                            code = 5;
                        }
                        break;
                    case 54:
                        if (line.equals("6")) {
                            code = 6;
                        }
                }

                // A code of -1 matches no case, so result stays empty.
                switch(code) {
                    case 0:
                        result = "000";
                        break;
                    case 1:
                        result = "001";
                        break;
                    case 2:
                        result = "010";
                        break;
                    case 3:
                        result = "011";
                        break;
                    case 4:
                        result = "100";
                        break;
                    case 5:
                        result = "101";
                        break;
                    case 6:
                        result = "110";
                }
            }

            if (!(lastStatus.equals(result))) {
                lastStatus = result;
                PrintLog.debugLog("IminPrintUtils_PrinterStatusManager", " readD4StatusValue value=====》  " + lastStatus + "  ");
            }

            return result;
        }
    }

    @SuppressLint("LongLogTag")
    public static String readV3IoStatus() {
        if (!enabled) {
            return "";
        } else {
            BufferedReader reader1 = null;
            BufferedReader reader2 = null;
            BufferedReader reader3 = null;
            String line1;
            String line2;
            String line3;

            try {
                reader1 = new BufferedReader(new FileReader("/sys/extcon-usb-gpio/printerIO1_state"));
                line1 = reader1.readLine();
                reader2 = new BufferedReader(new FileReader("/sys/extcon-usb-gpio/printerIO2_state"));
                line2 = reader2.readLine();
                reader3 = new BufferedReader(new FileReader("/sys/extcon-usb-gpio/printerIO3_state"));
                line3 = reader3.readLine();
            } catch (Exception e) {
                Log.d("IminPrintUtils_PrinterStatusManager", " readV3IOStatus Exception=====》  " + e.getMessage());
                if (!PrinterUtils.isEmpty(e.getMessage())) {
                    if (e.getMessage().contains("open failed")) {
                        enabled = false;
                    }
                }

                return "";
            } finally {
                // Closes every reader opened before a failure; an exception while closing also
                // makes the method return an empty string.
                try {
                    if (reader1 != null) {
                        reader1.close();
                    }

                    if (reader2 != null) {
                        reader2.close();
                    }

                    if (reader3 != null) {
                        reader3.close();
                    }
                } catch (Exception e) {
                    Log.d("IminPrintUtils_PrinterStatusManager", " readV3IOStatus Exception=====》  " + e.getMessage());
                    return "";
                }

            }

            String status;
            // When UsbPrinter.is58Model() is true the lines are joined in reverse, so lines "1",
            // "1", "0" give 011 there and 110 otherwise.
            if (UsbPrinter.is58Model()) {
                status = line3 + line2 + line1;
            } else {
                status = line1 + line2 + line3;
            }

            if (!lastStatus.equals(status)) {
                lastStatus = status;
                PrintLog.debugLog("IminPrintUtils_PrinterStatusManager", " readV3IOStatus 11111 value=====》  " + lastStatus + "  ");
            }

            // 111 counts as no usable reading: it clears enabled and returns an empty string,
            // after lastStatus has already recorded it.
            if (status.equals("111")) {
                enabled = false;
                return "";
            } else {
                return status;
            }
        }
    }
}
