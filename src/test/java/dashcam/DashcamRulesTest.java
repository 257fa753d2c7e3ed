/*
 * Checks WifiHelper and TransportClient directly: how the SSID decides the recorder type, the size
 * and some bytes of a lock request, what sendFileList returns when the peer closes or stays
 * silent, and that a heartbeat and a status read can share one socket. The socket tests play the
 * device on a loopback ServerSocket with a backlog of one. The last two tests use a full
 * DashcamServer instead.
 */
package dashcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.TransportClient;
import app.util.WifiHelper;
import driving.recorder.ui.App;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The rules the dashcam screens rest on: the network type from the SSID, the lock request, a closed or silent connection, one exchange at a time. */
@RunWith(RobolectricTestRunner.class)
public class DashcamRulesTest {

    @Test
    public void networkTypeComesFromTheSsid() {
        // The same helper instance is queried after each join, so the assertions require it to
        // follow the current connection info rather than the first one.
        WifiHelper wifi = WifiHelper.getInstance(RuntimeEnvironment.getApplication());
        Dashcam.joinWifi("T40_0001");
        assertTrue(wifi.isKnownDevice());
        assertFalse(wifi.isCdrSsid());
        Dashcam.joinWifi("CDR_0001");
        assertTrue(wifi.isKnownDevice() && wifi.isCdrSsid() && wifi.isConnectedToCdr());
        assertEquals("127.0.0.1", wifi.getGatewayIp());
        Dashcam.joinWifi("HomeNet");
        assertFalse(wifi.isKnownDevice() || wifi.isConnectedToCdr());
    }

    /** Reads one lock request of the given size, then replies with status 00 or closes. */
    private static CompletableFuture<byte[]> device(ServerSocket server, int size, boolean reply) {
        return CompletableFuture.supplyAsync(() -> {
            try (Socket s = server.accept()) {
                byte[] head = new byte[size];
                // readFully blocks until exactly size bytes arrive, so a shorter request leaves
                // this side waiting until the client closes.
                new DataInputStream(s.getInputStream()).readFully(head);
                // When reply is false, leaving the try block closes the socket without sending
                // anything.
                if (reply) {
                    s.getOutputStream().write(new byte[]{0x5a, (byte) 0xa5, 1, 0, 0, 0x3f, 0x3f, 0x3f, 0x3f, 4, 0, 1, 0, 0x4b});
                }
                return head;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void lockRequestCarriesTheLengthOfFiveNames() throws Exception {
        System.setProperty("dashcam.key", "0123456789abcdef");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
            // The expected request size is 12 + 2 + 5 × 64 + 9 = 343 bytes. With one name it is
            // 87, so each name adds 64.
            CompletableFuture<byte[]> request = device(server, 12 + 2 + 5 * 64 + 9, true);
            socket.setSoTimeout(500);
            String status = TransportClient.getInstance().sendFileList(socket, false,
                    Arrays.asList("AutoLock/a.ts", "AutoLock/b.ts", "AutoLock/c.ts", "AutoLock/d.ts", "AutoLock/e.ts"));
            assertEquals("00", status);
            byte[] head = request.get();
            // These are bytes 9 to 13 of the request. The last of them, 5, matches the number of
            // names sent.
            assertArrayEquals(new byte[]{4, 0x01, 0x42, 0x01, 5}, Arrays.copyOfRange(head, 9, 14));
        }
    }

    @Test
    public void closedConnectionEndsTheRead() throws Exception {
        System.setProperty("dashcam.key", "0123456789abcdef");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
            // Reads the 87-byte request for one name and closes without replying, so the client
            // sees end of stream.
            device(server, 12 + 2 + 64 + 9, false);
            socket.setSoTimeout(500);
            // An empty status is what sendFileList must return when the reply is cut off.
            assertEquals("", TransportClient.getInstance().sendFileList(socket, true, Arrays.asList("AutoLock/a.ts")));
        }
    }

    @Test
    public void unansweredLockEndsAtTheTimeout() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket silent = server.accept()) {
            socket.setSoTimeout(500);
            // The call runs on another thread and get waits at most five seconds, so a client that
            // ignored its timeout fails the test instead of hanging it.
            assertEquals("", CompletableFuture.supplyAsync(() -> TransportClient.getInstance()
                    .sendFileList(socket, false, Arrays.asList("AutoLock/a.ts"))).get(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void theHeartbeatConnectsAgainAfterTheDeviceDrops() throws Exception {
        DashcamServer device = Dashcam.start(0, 0);
        Dashcam.home("T40_0001");
        App app = App.Companion.requireInstance();
        Socket first = app.getSocket();
        device.stop();
        device = Dashcam.start(0, 0);
        try {
            // Loops for up to 60 rounds. Each round advances the main looper by one simulated
            // second and sleeps 50 ms of real time. The loop ends once App holds a socket other
            // than first.
            for (int i = 0; i < 60 && (app.getSocket() == null || app.getSocket() == first); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }
            // The new socket must point at the restarted server's TCP port.
            assertEquals(device.tcpPort(), app.getSocket().getPort());
        } finally {
            Dashcam.stop(device);
        }
    }

    @Test
    public void aFormatDuringAHeartbeatGetsItsOwnReply() throws Exception {
        DashcamServer device = Dashcam.start(0, 0);
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), device.tcpPort())) {
            socket.setSoTimeout(500);
            // The heartbeat runs on its own thread while the test thread reads a status from the
            // same socket 100 ms later, so the two exchanges overlap.
            CompletableFuture<Void> beat = CompletableFuture.runAsync(() -> TransportClient.getInstance().sendFree(socket));
            Thread.sleep(100);
            assertEquals("00", TransportClient.getInstance().readStatus(socket));
            // get rethrows any failure from the heartbeat, so both sides must complete.
            beat.get();
        } finally {
            device.stop();
        }
    }
}
