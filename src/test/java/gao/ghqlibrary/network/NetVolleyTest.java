/*
 * Tests NetVolley's cached answers and form encoding against a local echo server whose answer
 * carries a running request count. An unchanged count means the answer came from the cache, and a
 * new count means the server was reached. answer sends through the application's NetVolley and
 * waits until onSuccess has stored the JSON. Any error fails the test.
 */
package gao.ghqlibrary.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.VolleyError;
import com.ralreren.letsgo.AppTestCase;
import com.ralreren.letsgo.base.BaseApplication;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class NetVolleyTest extends AppTestCase {
    private static final int POST = com.android.volley.Request.Method.POST;
    /**
     * Both fields are static, so the server and its count are shared by all tests in the class.
     * Counts keep growing across tests, so only equality between answers is checked.
     */
    private static HttpServer sEcho;
    private static final AtomicInteger sCount = new AtomicInteger();

    /** A server that answers {"n": requests so far, "type": the request's Content-Type}; under fresh/ it lets the answer be cached for a minute. */
    private static String echo() throws Exception {
        if (sEcho == null) {
            // Port 0 lets the system pick a free port, and the real port is read back for the URL.
            sEcho = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sEcho.createContext("/", exchange -> {
                // When the request has no Content-Type, getFirst returns null and the text null is
                // echoed.
                byte[] body = ("{\"n\":" + sCount.incrementAndGet() + ",\"type\":\""
                        + exchange.getRequestHeaders().getFirst("Content-Type") + "\"}").getBytes("UTF-8");
                if (exchange.getRequestURI().getPath().startsWith("/fresh/")) {
                    // Only /fresh/ answers get a max-age, so /plain/ answers carry no freshness
                    // lifetime.
                    exchange.getResponseHeaders().set("Cache-Control", "max-age=60");
                }
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            sEcho.start();
        }
        return "http://127.0.0.1:" + sEcho.getAddress().getPort() + "/";
    }

    private interface Send {
        void to(NetVolley netVolley, NetVolley.IVolleyResponse response) throws Exception;
    }

    private static JSONObject answer(Send send) throws Exception {
        // A one-element array lets the anonymous listener store the answer, because a captured
        // local cannot be reassigned.
        final JSONObject[] answer = new JSONObject[1];
        send.to(BaseApplication.getNetVolley(), new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject json, JSONArray array, String extras) {
                answer[0] = json;
            }

            @Override
            public void onError(VolleyError volleyError) {
                fail(String.valueOf(volleyError));
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    private static int post(String url, String a) throws Exception {
        return answer((v, r) -> v.request(POST, url, Collections.singletonMap("a", a), null, true, r)).getInt("n");
    }

    private static int postJson(String url, int a) throws Exception {
        return answer((v, r) -> v.request(url, new JSONObject().put("a", a), true, r, null)).getInt("n");
    }

    @Test
    public void cachedAnswersAreKeptApartByParamsAndBody() throws Exception {
        String url = echo() + "fresh/list";
        // Example: a=1 gets n=5 and a=2 gets n=6. Then a=1 again gets 5 back from the cache, so
        // cached answers are kept apart by their parameters.
        int first = post(url, "1");
        assertNotEquals(first, post(url, "2"));
        assertEquals(first, post(url, "1"));
        // The JSON bodies differ, so both requests reach the server and get distinct counts.
        assertNotEquals(postJson(url, 1), postJson(url, 2));
    }

    @Test
    public void anExpiredCachedAnswerIsFetchedAgain() throws Exception {
        String url = echo() + "plain/list";
        int first = answer((v, r) -> v.request(com.android.volley.Request.Method.GET, url, null, null, true, r)).getInt("n");
        // /plain/ answers have no max-age, so the second GET reaches the server and gets a new
        // count.
        assertNotEquals(first, answer((v, r) -> v.request(com.android.volley.Request.Method.GET, url, null, null, true, r)).getInt("n"));
    }

    @Test
    public void formParamsAreDeclaredFormEncoded() throws Exception {
        String url = echo() + "plain/form";
        String type = answer((v, r) -> v.request(POST, url, Collections.singletonMap("a", "1"), null, false, r)).getString("type");
        // startsWith allows a charset suffix after the form type.
        assertTrue(type, type.startsWith("application/x-www-form-urlencoded"));
    }
}
