package mux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.rpc.client.CloudRpcStub;
import app.rpc.client.MysqlSocketHandler;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The till's RPC link to the cloud over one socket (a SocketRpcConnection each side): the till
 * logs in on its primary stream, and the cloud asks the till, on the other stream, for a new
 * stream to its MySQL socket, through which bytes then flow; a failure to open one comes back as
 * a remote exception.
 */
@RunWith(RobolectricTestRunner.class)
public class RpcTransportTest {
    private final ExecutorService cloudSide = Executors.newSingleThreadExecutor();

    private <T> Future<T> onCloud(Callable<T> task) {
        return cloudSide.submit(task);
    }

    @Test
    public void loginAndTunnelStream() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket tillSocket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket cloudSocket = server.accept()) {
            SocketRpcConnection till = new SocketRpcConnection(tillSocket, 1);
            SocketRpcConnection cloud = new SocketRpcConnection(cloudSocket, 0);

            // login: the cloud reads the call as the stub wrote it and accepts one vendor only
            Future<String> login = onCloud(() -> {
                RpcStream st = cloud.getSecondaryStream();
                int method = st.readUint16(), count = st.readUint8();
                st.readUint8();
                String vendor = st.readString();
                st.readUint8();
                String app = st.readString();
                st.writeUint8(1);
                st.writeUint8(vendor.equals("vendedor") ? 1 : 0);
                st.flush();
                return method + "/" + count + "/" + vendor + "/" + app;
            });
            CloudRpcStub stub = new CloudRpcStub(till, till.getPrimaryStream());
            assertTrue(stub.login("vendedor", "tpv-ñ"));
            assertEquals("1001/2/vendedor/tpv-ñ", login.get());

            // the cloud asks for a stream to the MySQL socket; the till opens one and says which
            Future<Integer> ask = onCloud(() -> {
                RpcStream st = cloud.getPrimaryStream();
                st.writeUint16(1000);
                st.writeUint8(0);
                st.flush();
                assertEquals(7, st.readUint8());
                return st.readUint32();
            });
            RpcStream[] opened = new RpcStream[1];
            new MysqlSocketHandler(till, till.getSecondaryStream(), () -> opened[0] = till.newStream()).createStreamToMysqlSocket2();
            int id = ask.get();
            assertEquals(opened[0].getId(), id);
            opened[0].getOutputStream().write("SELECT 1".getBytes("UTF-8"));
            opened[0].flush();
            Future<String> tunnel = onCloud(() -> {
                InputStream in = cloud.getStream(id).getInputStream();
                byte[] b = new byte[8];
                int n = 0;
                while (n < b.length) n += in.read(b, n, b.length - n);
                return new String(b, "UTF-8");
            });
            assertEquals("SELECT 1", tunnel.get());

            // a stream that can't be opened is reported to the cloud as a remote exception
            Future<String> failed = onCloud(() -> {
                RpcStream st = cloud.getPrimaryStream();
                st.writeUint16(1000);
                st.writeUint8(0);
                st.flush();
                assertEquals(8, st.readUint8());
                return st.readString();
            });
            new MysqlSocketHandler(till, till.getSecondaryStream(), () -> {
                throw new IllegalStateException("MySQL no disponible");
            }).createStreamToMysqlSocket2();
            assertTrue(failed.get().contains("MySQL no disponible"));
            assertFalse(till.isClosed());
            till.close();
            cloud.close();
        } finally {
            cloudSide.shutdownNow();
        }
    }

    @Test
    public void anInterruptedWaitingReaderLeavesTheConnectionToTheReadingOne() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket tillSocket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket cloudSocket = server.accept()) {
            SocketRpcConnection till = new SocketRpcConnection(tillSocket, 1);
            SocketRpcConnection cloud = new SocketRpcConnection(cloudSocket, 0);

            // one thread reads the socket for the primary stream, past the cloud's first keep-alive
            FutureTask<Integer> reader = new FutureTask<>(() -> till.getPrimaryStream().readUint8());
            Thread readerThread = new Thread(reader);
            readerThread.setDaemon(true);
            readerThread.start();
            waitUntil(till, () -> till.lastKeepAliveReceived != -1);
            Thread.sleep(200);
            waitUntil(till, () -> till.processing);

            // another waits for that read to end, and is interrupted while it waits
            Thread waiter = new Thread(() -> till.readFrame(null));
            waiter.start();
            waitUntil(till, () -> till.lock.hasWaiters(till.condition));
            waiter.interrupt();
            waiter.join();

            // the reading thread still gets what the cloud sends
            RpcStream st = cloud.getSecondaryStream();
            st.writeUint8(7);
            st.flush();
            assertEquals(7, (int) reader.get(10, TimeUnit.SECONDS));
            till.close();
            cloud.close();
        }
    }

    @Test
    public void streamsStillOpenAfterEveryIdWasUsedOnce() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket tillSocket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket cloudSocket = server.accept()) {
            SocketRpcConnection till = new SocketRpcConnection(tillSocket, 1);
            SocketRpcConnection cloud = new SocketRpcConnection(cloudSocket, 0);

            // the cloud reads every frame the till sends until the till names a stream
            Future<Integer> named = onCloud(() -> cloud.getSecondaryStream().readUint16());

            // a long-lived link opens and closes one stream at a time, through all the odd ids
            for (int i = 0; i < 32767; i++)
                till.newStream().close();
            RpcStream next = till.newStream();
            RpcStream primary = till.getPrimaryStream();
            primary.writeUint16(next.getId());
            primary.flush();

            int id = named.get(30, TimeUnit.SECONDS);
            assertEquals(next.getId(), id);
            assertTrue(id <= 65535 && id % 2 == 1);
            assertEquals(id, cloud.getStream(id).getId());
            till.close();
            cloud.close();
        } finally {
            cloudSide.shutdownNow();
        }
    }

    private static void waitUntil(SocketRpcConnection connection, BooleanSupplier condition) throws InterruptedException {
        while (true) {
            connection.lock.lock();
            try {
                if (condition.getAsBoolean()) return;
            } finally {
                connection.lock.unlock();
            }
            Thread.sleep(10);
        }
    }
}
