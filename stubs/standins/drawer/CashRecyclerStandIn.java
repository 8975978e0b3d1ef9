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
            case "DISPENSE":
                return dispense(Long.parseLong(f[1]));
            default:
                return "STATUS|1|UNKNOWN COMMAND\n";
        }
    }

    /** Pays cents out, largest pieces first; nothing leaves when the contents can't make the amount. */
    private synchronized String dispense(long cents) {
        long[] out = new long[quantities.length];
        long left = cents;
        Integer[] order = new Integer[quantities.length];
        for (int i = 0; i < order.length; i++) order[i] = i;
        java.util.Arrays.sort(order, (x, y) -> Long.compare(Long.parseLong(denominations[y].trim()), Long.parseLong(denominations[x].trim())));
        for (int i : order) {
            long d = Long.parseLong(denominations[i].trim());
            out[i] = Math.min(quantities[i], left / d);
            left -= out[i] * d;
        }
        if (cents <= 0 || left != 0) return "DISPENSE|2|NO CHANGE|" + String.join(",", denominations) + "|" + join(new long[out.length]) + "|0\n";
        for (int i = 0; i < out.length; i++) quantities[i] -= out[i];
        return "DISPENSE|0|OK|" + String.join(",", denominations) + "|" + join(out) + "|" + cents / 100.0 + "\n";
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
