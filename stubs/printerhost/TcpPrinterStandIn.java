/*
 * Stand-in for a receipt printer reached over TCP (an ESC/POS network printer, port 9100 on the
 * real device). Not a printer: it listens on 127.0.0.1 at the port given (0 picks a free one) and
 * appends every byte it receives to a file, one connection after another, so that runs and tests
 * can read what the app sent. The app reaches it through its own setting: the main printer's
 * address IMP_PRI_IP = "127.0.0.1:" + port(), type IMP_PRI_TIPO = 0.
 * Run alone: java printerhost.TcpPrinterStandIn <port> <file>
 */
package printerhost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class TcpPrinterStandIn implements AutoCloseable {

    private final ServerSocket server;
    private final File output;
    private final Thread thread;
    private volatile int jobs;

    public TcpPrinterStandIn(int port, File output) throws IOException {
        this.output = output;
        this.server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        this.thread = new Thread(this::serve, "tcp-printer-stand-in");
        this.thread.setDaemon(true);
        this.thread.start();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept(); InputStream in = s.getInputStream();
                 OutputStream out = new FileOutputStream(output, true)) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                synchronized (this) {
                    jobs++;
                    notifyAll();
                }
            } catch (IOException e) {
                // closed, or the client went away: the next connection is served
            }
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Waits until count connections have been received in all, up to timeoutMs; the bytes so far. */
    public synchronized byte[] awaitJobs(int count, long timeoutMs) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (jobs < count && System.currentTimeMillis() < end) wait(Math.max(1, end - System.currentTimeMillis()));
        return output.exists() ? Files.readAllBytes(output.toPath()) : new byte[0];
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        TcpPrinterStandIn p = new TcpPrinterStandIn(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("printer stand-in on 127.0.0.1:" + p.port() + " -> " + args[1]);
        p.thread.join();
    }
}
