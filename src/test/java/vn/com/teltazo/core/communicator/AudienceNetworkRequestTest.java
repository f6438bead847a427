/*
 * Checks how AudienceNetworkRequest turns a server's answer into the ResponseResult of the bundle
 * it hands back, for three servers: the AppHarness server on localhost:8080, an in-test HttpServer
 * answering {"err":-2}, and a loopback port where nothing listens. Each test goes through request,
 * which points UserSingleton at the server, runs the task on the thread pool and pumps the main
 * looper until onSuccess delivers a bundle. Even the connection failure is expected through
 * onSuccess, carrying GeneralError's ordinal.
 */
package vn.com.teltazo.core.communicator;

import android.os.AsyncTask;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import vn.com.teltazo.AppHarness;
import vn.com.teltazo.core.app.UserSingleton;
import vn.com.teltazo.core.callback.RequestCallback;
import vn.com.teltazo.core.datamodel.VBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AudienceNetworkRequestTest {

    private VBundle request(String server) throws Exception {
        UserSingleton.getInstance().setTeltaZoServer(server);
        // A one-element array lets the anonymous callback store a result that this method can
        // still read after the call.
        final VBundle[] result = new VBundle[1];
        new AudienceNetworkRequest(new RequestCallback() {
            @Override
            public void onSuccess(VBundle bundle) {
                result[0] = bundle;
            }

            @Override
            public void onFailed(VBundle bundle) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new VBundle());
        // Polls at most 500 times 20 ms, about 10 seconds; idling the main looper runs the
        // callback Robolectric has queued there, and without it result[0] would stay null.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void serverStandInAnswersZero() throws Exception {
        AppHarness.startServer();
        // The -1 default makes a missing key fail apart from the expected 0.
        assertEquals(0, request("http://localhost:8080").getInt("ResponseResult", -1));
    }

    @Test
    public void serverErrorIsPassedOn() throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress when building the
        // url.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/audience_network", exchange -> {
            byte[] body = "{\"err\":-2}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            assertEquals(-2, request("http://localhost:" + server.getAddress().getPort()).getInt("ResponseResult"));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running into
            // later tests.
            server.stop(0);
        }
    }

    @Test
    public void serverDownLeavesTheConnectionError() throws Exception {
        int port;
        // Binding port 0 and closing at once yields a port that is free, so the request meets a
        // refused connection.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        VBundle result = request("http://localhost:" + port);
        assertEquals(TeltaZoRequest.CommunicationCode.GeneralError.ordinal(), result.getInt("ResponseResult"));
        assertNotNull(result.getString("KeyResponseMessage"));
    }
}
