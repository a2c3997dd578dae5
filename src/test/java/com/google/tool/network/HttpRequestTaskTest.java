/*
 * Sends HttpRequestTask through TaskDispatcher to a LocalHttp server and checks the status codes
 * its listener receives, the headers and body it returns, and what the server saw. dispatch adds a
 * header and a query parameter, then waits up to 20 seconds for the first status other than -2,
 * which arrives before the final one. A fake mobile network with a chosen APN name checks which
 * proxy the task uses, and a null active network checks that nothing is sent. The latch and status
 * list are fields, so each test's own instance gets new ones.
 */
package com.google.tool.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.google.tool.LocalHttp;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    final List<Integer> statuses = new CopyOnWriteArrayList<>();
    final CountDownLatch done = new CountDownLatch(1);

    HttpRequestTask dispatch(LocalHttp server) throws Exception {
        HttpRequestTask r = new HttpRequestTask(RuntimeEnvironment.getApplication(), new RequestParams(server.url("/r")));
        r.getParams().putHeader("X-Token", "abc");
        // The space in the value must be encoded, as the request line check below shows.
        r.getParams().putParam("n", "1 2");
        r.setListener((q, s) -> {
            statuses.add(s);
            // -2 is recorded but does not end the wait; any other status does.
            if (s != -2) done.countDown();
        });
        new TaskDispatcher().dispatch(r);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return r;
    }

    @Test
    public void dispatchSendsHeadersAndDeliversResponse() throws Exception {
        try (LocalHttp server = new LocalHttp(q -> LocalHttp.reply(200, "hi".getBytes(), "X-Reply: yes"))) {
            HttpRequestTask r = dispatch(server);
            // -2 comes first, then the server's 200.
            assertEquals(Arrays.asList(-2, 200), statuses);
            assertEquals("yes", r.getResponseHeaders().get("X-Reply"));
            assertEquals("hi", new String(r.getResponseStream().readAllBytes()));
            assertEquals("abc", server.requests.get(0).get("X-Token"));
            // The parameter goes into the query string of a GET, with its space written as +.
            assertEquals("GET /r?n=1+2 HTTP/1.1", server.requests.get(0).get(""));
        }
    }

    @Test
    public void failedAnswerReportsItsCode() throws Exception {
        try (LocalHttp server = new LocalHttp(q -> LocalHttp.reply(404, new byte[0]))) {
            dispatch(server);
            // The server's 404 is reported as the listener's final status.
            assertEquals(Arrays.asList(-2, 404), statuses);
        }
    }

    @Test
    public void wapApnsGoThroughTheirCarriersProxy() {
        assertNull(proxyFor("cmnet"));
        assertEquals("10.0.0.172", proxyFor("cmwap").getHost());
        assertEquals("10.0.0.200", proxyFor("ctwap").getHost());
    }

    ProxyInfo proxyFor(String apn) {
        Context c = RuntimeEnvironment.getApplication();
        // A connected mobile network with subtype 0; its extra info, set below, carries the APN
        // name.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(apn);
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // The task is built after the active network is set, so getProxy sees this APN.
        return new HttpRequestTask(c, new RequestParams("http://127.0.0.1/")).getProxy();
    }

    @Test
    public void noNetworkReportsMinusFour() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try (LocalHttp server = new LocalHttp(q -> LocalHttp.reply(200, new byte[0]))) {
            dispatch(server);
            // Only -4 is reported, with no -2 before it, and the server never receives a request.
            assertEquals(Arrays.asList(-4), statuses);
            assertTrue(server.requests.isEmpty());
        }
    }
}
