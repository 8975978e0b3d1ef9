/*
 * Streams the driver's monoData over the shared socket in pieces of at most 108000 bytes. Each
 * piece is framed by start-chunk and end-chunk commands. When there is more than one piece, a
 * status query comes first and another comes before the last piece. internalPrintPage runs this on
 * its own thread and joins it. Any failure is logged and ends the transfer.
 */
package gardalor;

import android.util.Log;

import java.io.IOException;

class SendPageTask implements Runnable {

    private static final String TAG = "GardaLor SDK";

    final PrinterDriver printer;

    @Override
    public void run() {
        try {
            int total = 0;
            int chunk = 0;
            // Ceiling division for the piece count, with chunk as the size of the last piece.
            // Example: 250000 bytes gives total 3 and chunk 34000, and 216000 bytes gives total 2
            // and chunk 108000.
            if (printer.dataLength % 108000 != 0)
                total = (printer.dataLength / 108000) + 1;
            else
                total = printer.dataLength / 108000;

            if (printer.dataLength % 108000 != 0)
                chunk = printer.dataLength % 108000;
            else
                chunk = 108000;

            int current = 0;
            byte[] temp = new byte[1];

            Log.d(TAG, String.format("Total:%d\n", total));

            // The longer timeout applies to the whole transfer. The reset to 1000 ms below runs
            // only if no step threw.
            PrinterDriver.socket.setSoTimeout(5000);// 设置超时毫秒值
            // 多于1包时，先发送一次状态查询，之后的查询改发 tailByte
            if (total > 1) {
                // The first status query carries byte 0. temp is then switched to tailByte for the
                // query before the last piece.
                printer.sendCommand(PrinterDriver.socket, PrinterDriver.cmdStatus);
                temp[0] = (byte) 0x00;
                printer.sendData(PrinterDriver.socket, 1, temp, 0);
                temp[0] = printer.tailByte;
            }
            // 分包发送
            for (; current < total - 1; ++current) {
                // Full pieces start at 108000 * current. When the loop ends, current equals total
                // - 1, which is where the last piece starts.
                printer.sendCommand(PrinterDriver.socket, PrinterDriver.cmdStartChunk);
                printer.sendData(PrinterDriver.socket, 108000,printer.monoData, (108000 * current)); //108000 : 每包数据的大小  当前包传送108000，最后一包传送剩余数据
                printer.sendCommand(PrinterDriver.socket, PrinterDriver.cmdEndChunk);
            }
            // 最后一包前也要查询状态，而且是只有在大于1包时才查询
            if (total > 1) {
                printer.sendCommand(PrinterDriver.socket, PrinterDriver.cmdStatus);
                printer.sendData(PrinterDriver.socket, 1, temp, 0);
            }
            // 发送最后一包数据
            printer.sendCommand(PrinterDriver.socket, PrinterDriver.cmdStartChunk);
            // Example: with 250000 bytes, current is 2, so the last 34000 bytes are sent from
            // offset 216000.
            printer.sendData(PrinterDriver.socket, chunk,printer.monoData, (108000 * current)); //108000 : 每包数据的大小 chunk：最后一包数据的大小
            printer.sendCommand(PrinterDriver.socket, PrinterDriver.cmdEndChunk);

            PrinterDriver.socket.setSoTimeout(1000);// 设置超时毫秒值
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.toString());
        }
    }

    SendPageTask(PrinterDriver printer) {
        this.printer = printer;
    }
}
