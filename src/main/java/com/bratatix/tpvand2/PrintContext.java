package com.bratatix.tpvand2;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Live connection to a printer of types "10" and "11", which the reports screen opens before any
 * report prints: a TCP socket to "host" or "host:port" (9100 by default).
 */
public class PrintContext {

    private final Context context;
    private Socket socket;

    public PrintContext(Context context) {
        this.context = context;
    }

    public void connect(String address) throws IOException {
        close();
        String host = AppUtils.nullToEmpty(address).trim();
        int port = 9100;
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            port = Integer.parseInt(host.substring(colon + 1).trim());
            host = host.substring(0, colon).trim();
        }
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), 5000);
        socket = s;
    }

    public void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }
}
