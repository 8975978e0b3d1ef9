package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bratatix.cajonaut.error.DrawerError;
import com.bratatix.cajonaut.remote.RemoteRequest;

import drawer.DrawerResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standins.drawer.CashRecyclerStandIn;

/** The drawer's status, contents and opening through the recycler's remote client. */
@RunWith(RobolectricTestRunner.class)
public class RemoteClientTest {
    private CashRecyclerStandIn recycler;
    private RemoteClient client;

    @Before
    public void start() throws Exception {
        recycler = new CashRecyclerStandIn(0, "500,1000,2000", "2,3,1");
        RemoteRequest.port = recycler.port();
        client = new RemoteClient(RuntimeEnvironment.getApplication(), "KEY");
    }

    @After
    public void stop() throws Exception {
        recycler.close();
    }

    private static void await(List<?> got, int n) throws InterruptedException {
        for (int i = 0; i < 250 && got.size() < n; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(n, got.size());
    }

    @Test
    public void statusContentsAndOpening() throws Exception {
        List<DrawerError> status = new ArrayList<>();
        client.requestStatus(status::add);
        await(status, 1);
        assertEquals(0, status.get(0).code);

        List<DrawerResponse> contents = new ArrayList<>();
        client.requestList((error, response) -> contents.add(response));
        await(contents, 1);
        assertEquals(60.0, contents.get(0).amount, 0.001);
        assertEquals("2,3,1", contents.get(0).quantities);

        List<Long> timing = new ArrayList<>();
        List<Long> opens = new ArrayList<>();
        client.sendCommand(800, false, (openedAt, closedAt, duration, timeout) -> timing.add(duration),
                (error, lock, connection, count, lastOpen, usb) -> opens.add(count));
        await(opens, 1);
        assertEquals(Long.valueOf(800), timing.get(0));
        assertEquals(Long.valueOf(1), opens.get(0));
        assertEquals(1, recycler.opens());
    }

    @Test
    public void unreachableRecyclerReportsAnError() throws Exception {
        recycler.close();
        List<DrawerError> status = new ArrayList<>();
        client.requestStatus(status::add);
        await(status, 1);
        assertTrue(status.get(0).code != 0);
        assertNotNull(status.get(0).message);
        assertFalse(status.get(0).message.isEmpty());
    }
}
