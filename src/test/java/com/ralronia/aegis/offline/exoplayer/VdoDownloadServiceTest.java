/*
 * Runs VdoDownloadService under Robolectric and feeds downloads through StoreProvider's download
 * manager to a plain HTTP server on a free loopback port. Tests then wait for notifications: id 1
 * lists running downloads, and each finished or failed download gets its own id from 2 upward. The
 * /held handler blocks on a latch, so a test can observe the running state before it lets the
 * download finish; the two latches are shared between the server thread and the test.
 */
package com.ralronia.aegis.offline.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import l0.w_2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import storage.StoreProvider;
import testing.LocalHttpsServer;

@RunWith(RobolectricTestRunner.class)
public class VdoDownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counted down by the /held handler once the request has arrived.
     */
    private final CountDownLatch entered = new CountDownLatch(1);
    /**
     * The /held handler waits on this before answering; the test, or stop, releases it.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private ShadowNotificationManager notifications;
    private VdoDownloadService service;

    @Before
    public void startService() throws Exception {
        // Plain HTTP on a free port: the shared HTTPS port may be taken by another test run.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Any path under /video answers 200, and /missing answers 404 with an empty body.
        server.createContext("/video", ex -> LocalHttpsServer.reply(ex, 200, "segment"));
        server.createContext("/missing", ex -> LocalHttpsServer.reply(ex, 404, ""));
        server.createContext("/held", ex -> {
            entered.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still replies, so the exchange ends.
                Thread.currentThread().interrupt();
            }
            LocalHttpsServer.reply(ex, 200, "segment");
        });
        server.start();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // Created and started through startCommand, so the service runs as a started service that
        // can stop itself.
        service = Robolectric.buildService(VdoDownloadService.class).create().startCommand(0, 1).get();
    }

    @After
    public void stop() {
        // Released before the server stops, so a handler still blocked on /held can return.
        release.countDown();
        server.stop(0);
    }

    private void download(String id, String path) {
        // The title in this metadata, Video <id>, is the text the notifications show.
        byte[] data = ("{\"title\":\"Video " + id + "\"}").getBytes(StandardCharsets.UTF_8);
        // The URL takes the server's chosen port; the record joins id, URL and metadata bytes.
        StoreProvider.getDownloadManager(app).b(new w_2(id, Uri.parse("http://dev.video-host.example:" + server.getAddress().getPort() + path), null, data));
    }

    /**
     * Up to 200 rounds of 25 ms, about 5 s, idling the main looper each round so that
     * notifications posted from it appear.
     */
    private Notification await(int id) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (notifications.getNotification(id) != null) {
                return notifications.getNotification(id);
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no notification " + id);
    }

    private static String text(Notification n, String key) {
        // String.valueOf gives "null" for an absent extra instead of throwing.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void completedDownloadPostsItsNotification() throws Exception {
        download("a", "/video");
        // The first finished download is posted under id 2 on download_channel.
        Notification done = await(2);
        assertEquals("download_channel", done.getChannelId());
        assertEquals("Download complete", text(done, Notification.EXTRA_TITLE));
        assertEquals("Video a", text(done, Notification.EXTRA_TEXT));
        // The store finds the finished download's record by its id.
        assertEquals("a", StoreProvider.get(app).find("a").record.id);
    }

    @Test
    public void failedDownloadPostsFailureAndIdsKeepGrowing() throws Exception {
        download("a", "/missing");
        assertEquals("Download failed", text(await(2), Notification.EXTRA_TITLE));
        // A failed download leaves nothing in the store.
        assertNull(StoreProvider.get(app).find("a"));
        download("b", "/video");
        // The next download gets id 3, and id 2 keeps the earlier failure.
        assertEquals("Video b", text(await(3), Notification.EXTRA_TEXT));
        assertEquals("Video a", text(notifications.getNotification(2), Notification.EXTRA_TEXT));
    }

    @Test
    public void runningDownloadIsListedThenTheServiceLeavesTheForegroundAndStops() throws Exception {
        download("a", "/held");
        // The request is in flight before the running notification is checked, so id 1 must be
        // present.
        assertTrue(entered.await(5, TimeUnit.SECONDS));
        assertEquals("Downloading 1 video", text(await(1), Notification.EXTRA_TITLE));
        assertEquals(1, notifications.size());
        release.countDown();
        assertEquals("Video a", text(await(2), Notification.EXTRA_TEXT));
        // After the download finishes, the running notification is removed and only id 2 remains.
        assertNull(notifications.getNotification(1));
        assertEquals(1, notifications.size());
        // With nothing left running, the service leaves the foreground and stops itself.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
