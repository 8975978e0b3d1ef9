/*
 * Stand-in for the mail server the app sends its mails through (the station's SMTP settings,
 * puestos.SMTP_SERVER / SMTP_PORT). Not a mail server: it listens on 127.0.0.1 at the port given
 * (0 picks a free one), speaks the plain SMTP the app's javax.mail session uses (no TLS, no
 * login) and keeps each message it receives, as sent, in memory; nothing is relayed.
 */
package standins.mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SmtpStandIn implements AutoCloseable {
    private final ServerSocket server;
    private final List<String> messages = new ArrayList<>();
    private final List<String> recipients = new ArrayList<>();

    public SmtpStandIn(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "smtp-standin");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                OutputStream out = s.getOutputStream();
                reply(out, "220 127.0.0.1 SMTP stand-in");
                String line;
                while ((line = in.readLine()) != null) {
                    String cmd = line.toUpperCase();
                    if (cmd.startsWith("EHLO") || cmd.startsWith("HELO")) reply(out, "250 127.0.0.1");
                    else if (cmd.startsWith("RCPT TO:")) {
                        synchronized (this) { recipients.add(line.substring(8).replaceAll("[<> ]", "")); }
                        reply(out, "250 OK");
                    } else if (cmd.equals("DATA")) {
                        reply(out, "354 End data with <CR><LF>.<CR><LF>");
                        StringBuilder data = new StringBuilder();
                        while ((line = in.readLine()) != null && !line.equals(".")) {
                            data.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
                        }
                        synchronized (this) { messages.add(data.toString()); notifyAll(); }
                        reply(out, "250 OK");
                    } else if (cmd.equals("QUIT")) {
                        reply(out, "221 Bye");
                        break;
                    } else reply(out, "250 OK");
                }
            } catch (IOException e) {
                // closed, or the client went away: the next connection is served
            }
        }
    }

    private static void reply(OutputStream out, String line) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** Waits up to timeoutMs for count messages in all; the messages (headers and body, as sent) so far. */
    public synchronized List<String> awaitMessages(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (messages.size() < count && System.currentTimeMillis() < end) wait(Math.max(1, end - System.currentTimeMillis()));
        return new ArrayList<>(messages);
    }

    public synchronized List<String> recipients() {
        return new ArrayList<>(recipients);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
