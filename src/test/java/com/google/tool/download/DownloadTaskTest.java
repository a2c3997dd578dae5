/*
 * Checks DownloadTask and DownloadManager against a LocalHttp server whose handler each test sets.
 * Tasks write into files of a temporary folder; their listener records every state in order, adds
 * up progress, and releases the done latch at the first state from SUCCESS upward, which finish
 * waits on. Before each test the manager singleton is cleared by reflection so that no tasks carry
 * over, and rows() reads the manager's SQLite table directly to see what it keeps. A partial
 * download lives beside its target with a .tmp suffix.
 */
package com.google.tool.download;

import static com.google.tool.LocalHttp.reply;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.google.tool.LocalHttp;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * 10000 bytes from a fixed seed, the same on every run and uneven enough that any misplaced or
     * missing byte fails the comparison.
     */
    static final byte[] BODY = new byte[10000];
    static { new Random(7).nextBytes(BODY); }
    final List<Integer> states = new CopyOnWriteArrayList<>();
    final AtomicLong progress = new AtomicLong();
    final CountDownLatch done = new CountDownLatch(1);
    LocalHttp server;
    Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        freshManager();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.close();
    }

    DownloadManager freshManager() throws Exception {
        Field f = DownloadManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clearing the static instance field makes the next getInstance build a new manager, as a
        // new run of the app would.
        f.set(null, null);
        return DownloadManager.getInstance(context);
    }

    File file(String name) {
        return new File(tmp.getRoot(), name);
    }

    DownloadTask task(File f, int priority) {
        return listen(new DownloadTask(server.url("/" + f.getName()), f, priority));
    }

    DownloadTask listen(DownloadTask t) {
        t.setListener(new DownloadListener() {
            public void onStateChanged(DownloadTask task, int s) {
                states.add(s);
                // The FAILURE tests also rely on this, so FAILURE must be at or above SUCCESS.
                if (s >= DownloadTask.STATE_SUCCESS) done.countDown();
            }

            public void onProgress(DownloadTask task, long n) {
                progress.addAndGet(n);
            }
        });
        return t;
    }

    void finish(int state) throws Exception {
        // Waits at most 20 seconds; on timeout the message shows the states heard and how many
        // requests reached the server.
        boolean ended = done.await(20, TimeUnit.SECONDS);
        assertTrue("heard " + states + " after " + server.requests.size() + " requests", ended);
        assertEquals(state, (int) states.get(states.size() - 1));
    }

    String range(int i) {
        // Range header of the i-th request as the client sent it, or null when it sent none.
        return server.requests.get(i).get("Range");
    }

    List<String> rows() {
        List<String> out = new ArrayList<>();
        // Read-only, so checking the rows cannot change what the manager stored.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("download_tasks").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery("SELECT path, state FROM download_tasks", null)) {
            while (c.moveToNext()) out.add(c.getString(0) + ":" + c.getInt(1));
        }
        return out;
    }

    @Test
    public void downloadsIntoFileAndKeepsRow() throws Exception {
        server = new LocalHttp(q -> reply(200, BODY));
        File f = file("a");
        task(f, 0).start();
        finish(DownloadTask.STATE_SUCCESS);
        // States 1 and 2 lead to SUCCESS, which the row then keeps as 4.
        assertEquals(Arrays.asList(1, 2, 4), states);
        assertEquals(BODY.length, progress.get());
        assertArrayEquals(BODY, Files.readAllBytes(f.toPath()));
        assertEquals(Arrays.asList(f + ":4"), rows());
    }

    @Test
    public void continuesPartialFileWithRange() throws Exception {
        // The .tmp file already holds bytes 0 to 2999, so the server answers 206 with bytes 3000
        // to 9999 of 10000; the handler sends this whatever Range is asked for.
        int n = 3000, last = BODY.length - 1;
        server = new LocalHttp(q -> reply(206, Arrays.copyOfRange(BODY, n, BODY.length), "Accept-Ranges: bytes",
                "Content-Range: bytes " + n + "-" + last + "/" + BODY.length));
        File f = file("b");
        Files.write(new File(f + ".tmp").toPath(), Arrays.copyOf(BODY, n));
        task(f, 1).start();
        finish(DownloadTask.STATE_SUCCESS);
        assertEquals("bytes=" + n + "-", range(0));
        assertArrayEquals(BODY, Files.readAllBytes(f.toPath()));
    }

    @Test
    public void startsOverWhenServerIgnoresRange() throws Exception {
        server = new LocalHttp(q -> reply(200, BODY));
        File f = file("c");
        // The server answers 200 with the whole body despite the Range, so the task must ask again
        // from byte 0 and end with exactly BODY, not BODY after 3000 zeros.
        Files.write(new File(f + ".tmp").toPath(), new byte[3000]);
        task(f, 1).start();
        finish(DownloadTask.STATE_SUCCESS);
        assertEquals("bytes=3000-", range(0));
        assertEquals("bytes=0-", range(1));
        assertArrayEquals(BODY, Files.readAllBytes(f.toPath()));
    }

    @Test
    public void ignoredRangeCostsOneRetry() throws Exception {
        // The first request, for bytes 3000-, gets a full 200 and forces a restart; every request
        // from byte 0 gets 404. Four requests in all, as for a plain 404, show that the restart
        // used up one attempt.
        server = new LocalHttp(q -> "bytes=0-".equals(q.get("Range")) ? reply(404, new byte[0]) : reply(200, BODY));
        File f = file("k");
        Files.write(new File(f + ".tmp").toPath(), new byte[3000]);
        task(f, 1).start();
        finish(DownloadTask.STATE_FAILURE);
        assertEquals(4, server.requests.size());
    }

    @Test
    public void notFoundFailsAfterRetries() throws Exception {
        server = new LocalHttp(q -> reply(404, new byte[0]));
        task(file("d"), 0).start();
        finish(DownloadTask.STATE_FAILURE);
        // Four requests in all: the first attempt and three retries, all answered 404.
        assertEquals(4, server.requests.size());
    }

    @Test
    public void cancelDropsTaskAndRow() throws Exception {
        CountDownLatch asked = new CountDownLatch(1), release = new CountDownLatch(1);
        server = new LocalHttp(q -> {
            asked.countDown();
            // The reply is held back until the test has cancelled, so the cancel lands while the
            // request is open; the finally block releases it either way.
            release.await(20, TimeUnit.SECONDS);
            return reply(200, BODY);
        });
        DownloadTask t = task(file("e"), 0);
        t.start();
        try {
            assertTrue(asked.await(20, TimeUnit.SECONDS));
            t.cancel();
        } finally {
            release.countDown();
        }
        assertFalse(DownloadManager.getInstance().getTasks().contains(t));
        assertEquals(Collections.emptyList(), rows());
    }

    @Test
    public void cancelWhileReadingLeavesNoTargetFile() throws Exception {
        server = new LocalHttp(q -> reply(200, BODY));
        File f = file("i");
        DownloadTask t = new DownloadTask(server.url("/i"), f, 0);
        t.setListener(new DownloadListener() {
            public void onStateChanged(DownloadTask task, int s) {
            }

            public void onProgress(DownloadTask task, long n) {
                // Cancels at the first progress report, while the body is still being read; t's
                // listener never releases the done latch.
                task.cancel();
            }
        });
        t.start();
        task(file("j"), 0).start(); // the one worker runs it after t's read has stopped
        finish(DownloadTask.STATE_SUCCESS);
        assertFalse(f.exists());
    }

    @Test
    public void startingAnEndedDownloadAgainReplacesIt() throws Exception {
        server = new LocalHttp(q -> reply(200, BODY));
        File f = file("h");
        task(f, 0).start();
        finish(DownloadTask.STATE_SUCCESS);
        // The first task has ended; the second for the same file must take its place in the
        // manager's list and in the table, not add to them.
        assertTrue(f.delete());
        DownloadTask again = new DownloadTask(server.url("/h"), f, 0);
        again.start();
        List<?> tasks = DownloadManager.getInstance().getTasks();
        assertEquals(1, tasks.size());
        assertSame(again, tasks.get(0));
        assertEquals(1, rows().size());
    }

    @Test
    public void unfinishedTaskOfEarlierRunFailsAndResumes() throws Exception {
        server = new LocalHttp(q -> reply(200, BODY));
        File f = file("g");
        CountDownLatch downloading = new CountDownLatch(1);
        DownloadTask old = new DownloadTask(server.url("/g"), f, 0);
        old.setListener(new DownloadListener() {
            public void onStateChanged(DownloadTask task, int s) {
                // Parks the worker for good once DOWNLOADING is reported, so the table holds the
                // task in that state just as when an app dies mid-download.
                if (s != DownloadTask.STATE_DOWNLOADING) return;
                downloading.countDown();
                while (true) LockSupport.park(); // the earlier run dies here, its row at DOWNLOADING
            }

            public void onProgress(DownloadTask task, long n) {
            }
        });
        old.start();
        assertTrue(downloading.await(20, TimeUnit.SECONDS));
        // The new manager loads the task from the table and reports it as FAILURE; resume must
        // then download it in full.
        List<?> tasks = freshManager().getTasks();
        assertEquals(1, tasks.size());
        DownloadTask t = listen((DownloadTask) tasks.get(0));
        assertEquals(DownloadTask.STATE_FAILURE, t.getState());
        t.resume();
        finish(DownloadTask.STATE_SUCCESS);
        assertArrayEquals(BODY, Files.readAllBytes(f.toPath()));
        assertEquals(Arrays.asList(f + ":4"), rows());
    }
}
