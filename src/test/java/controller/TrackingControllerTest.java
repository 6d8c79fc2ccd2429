/*
 * Calls TrackingController.callGetActivatedDevice against a TrackerServer started on a free port
 * for each test. activeDevices points the static Constants.BASE_URL at the chosen address before
 * each call, and the value is restored after every test. The callback result is collected by
 * advancing the main looper, since Volley delivers responses there. The tests check the device
 * list returned, that repeated calls start no new NetworkDispatcher threads, and that a refused
 * connection gives "error".
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkDispatcher;

import common.APICallback1;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.TrackerServer;
import utility.AES1;
import utility.Constants;

@RunWith(RobolectricTestRunner.class)
public class TrackingControllerTest {
    /**
     * Kept so stopServer can put the shared static back; otherwise later tests would inherit a
     * dead address.
     */
    private final String defaultUrl = Constants.BASE_URL;
    private TrackerServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose any free port, so tests do not clash over one.
        server = TrackerServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
        Constants.BASE_URL = defaultUrl;
    }

    private String activeDevices(String baseUrl) throws Exception {
        Constants.BASE_URL = baseUrl;
        JSONObject credentials = new JSONObject();
        // The credentials are sent encrypted with AES1, as the server expects them.
        credentials.put("username", AES1.getInstance().encrypt("fleetadmin"));
        credentials.put("password", AES1.getInstance().encrypt("Fleet@123"));
        final String[] result = new String[1];
        new TrackingController().callGetActivatedDevice(null, credentials, new APICallback1() {
            @Override
            public void onSuccess(String response) {
                result[0] = response;
            }
        });
        // Waits up to 800 × 25 ms, which is 20 seconds, idling the main looper each time; it
        // returns null if the callback never fires.
        for (int i = 0; i < 800 && result[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void handsTheSeededUsersDevicesToTheCallback() throws Exception {
        JSONArray devices = new JSONArray(activeDevices(server.baseUrl()));
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < devices.length(); i++) {
            codes.add(devices.getJSONObject(i).getString("DEVICE_CODE"));
        }
        assertEquals(Arrays.asList("865001020304051", "865001020304052", "865001020304053", "865001020304054"), codes);
        assertEquals("MH12AB1234", devices.getJSONObject(0).getString("VEHICLENO"));
    }

    private static long dispatchers() {
        // Counts live threads that are Volley NetworkDispatchers; each new request queue would
        // start more of them.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void repeatedCallsShareOneRequestQueue() throws Exception {
        activeDevices(server.baseUrl());
        long started = dispatchers();
        activeDevices(server.baseUrl());
        activeDevices(server.baseUrl());
        // An equal count after two more calls means they reused the queue created by the first
        // call.
        assertEquals(started, dispatchers());
    }

    @Test
    public void reportsErrorWhenNothingAnswers() throws Exception {
        // Binding to port 0 and then closing the socket leaves a port on which nothing listens, so
        // the request is refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        assertEquals("error", activeDevices("http://localhost:" + port + "/"));
    }
}
