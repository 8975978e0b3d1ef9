/*
 * Stand-in for the cash recycler (automatic cash drawer, "cajonaut") and its companion service.
 * Not a device: it listens on 127.0.0.1 at the port given (0 picks a free one), answers the
 * remote client library's one-line requests (stubs/com/bratatix/cajonaut/remote) and keeps the
 * contents it was given (denominations and quantities in cents) and how often it was opened.
 * The app reaches it through RemoteRequest.port.
 */
package standins.drawer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class CashRecyclerStandIn implements AutoCloseable {
    private final ServerSocket server;
    private final String[] denominations;
    private final long[] quantities;
    private volatile long opens;
    private volatile long lastOpen;

    public CashRecyclerStandIn(int port, String denominations, String quantities) throws IOException {
        this.denominations = denominations.split(",");
        String[] q = quantities.split(",");
        this.quantities = new long[q.length];
        for (int i = 0; i < q.length; i++) this.quantities[i] = Long.parseLong(q[i].trim());
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "cash-recycler-standin");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public long opens() {
        return opens;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                OutputStream out = s.getOutputStream();
                out.write(answer(line == null ? new String[] {""} : line.split("\\|", -1)).getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private String answer(String[] f) {
        switch (f[0]) {
            case "STATUS":
                return "STATUS|0|READY\n";
            case "LIST": {
                long cents = 0;
                for (int i = 0; i < quantities.length; i++) cents += Long.parseLong(denominations[i].trim()) * quantities[i];
                return "LIST|0|OK|" + String.join(",", denominations) + "|" + join(quantities) + "|" + cents / 100.0 + "\n";
            }
            case "OPEN": {
                long duration = Long.parseLong(f[1]);
                long now = System.currentTimeMillis();
                opens++;
                lastOpen = now;
                return "TIMING|" + now + "|" + (now + duration) + "|" + duration + "|" + duration + "\n"
                        + "DRAWER|0|OPEN|0|1|" + opens + "|" + lastOpen + "|false\n";
            }
            default:
                return "STATUS|1|UNKNOWN COMMAND\n";
        }
    }

    private static String join(long[] v) {
        StringBuilder b = new StringBuilder();
        for (long x : v) b.append(b.length() > 0 ? "," : "").append(x);
        return b.toString();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
