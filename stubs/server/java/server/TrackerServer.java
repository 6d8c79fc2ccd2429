// Stands in for the tracking server: the app's endpoints on the JDK's HTTP server, answered from Store's data.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;

import server.Store.Fix;
import server.Store.Seg;

public class TrackerServer {
    private static final String[][] DRIVER = {{"name", "DriverName"}, {"dob", "DOB"}, {"fathername", "FatherName"},
            {"driverlicenseno", "DrivingLicenseNo"}, {"employeeId", "EmployeeId"}, {"pAddress", "PermanentAddress"},
            {"pCity", "PermanentCity"}, {"pState", "PermanentState"}, {"pPoliceStation", "PermanentPoliceStation"},
            {"presentAddress", "PresentAddress"}, {"preCity", "PreCity"}, {"preState", "PreState"},
            {"remarks", "Remarks"}, {"mobileNo", "MobileNo"}};
    private static final String[][] PARTY = {{"partyName", "PartyName"}, {"contactPerson", "ContactPerson"},
            {"mobileNo", "MobileNo"}, {"address", "Address"}, {"city", "City"}, {"state", "State"}, {"email", "Email"},
            {"phoneNo", "PhoneNo"}, {"dealerCode", "DealerCode"}, {"geofence", "GeofenceId"}};
    private static final String[] TRIP = {"deviceId", "routeFrom", "routeTo", "partyId", "driverName1", "driverMobile1",
            "driverName2", "driverMobile2", "linkStatus", "departuredatetime", "arrivaldatetime", "actualarrivaldate",
            "totaldistance", "tripstatus", "routename", "totaleta"};

    private final HttpServer http;
    private final Store store;

    private TrackerServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    public static TrackerServer start(int port) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        final TrackerServer server = new TrackerServer(http, new Store());
        http.createContext("/", ex -> server.handle(ex));
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The app installations SaveUser recorded, as stored. */
    public JSONArray installs() {
        return store.installs;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Tracking server stand-in at " + start(8080).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String out;
        try {
            Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = in.hasNext() ? in.next().trim() : "";
            out = answer(ex.getRequestURI().getPath().replaceAll("^/+|/+$", ""), body.isEmpty() ? new JSONObject() : new JSONObject(body));
        } catch (Exception e) {
            e.printStackTrace();
            out = "";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
        }
        ex.close();
    }

    private static JSONObject row(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String values(JSONArray a) throws JSONException {
        return row("values", a).toString();
    }

    private static String status(String s) throws JSONException {
        return row("Status", s).toString();
    }

    private String answer(String endpoint, JSONObject q) throws Exception {
        if (endpoint.equals("NearBySearch")) {
            return nearBy(q);
        }
        JSONObject u = store.auth(q);
        String flag = q.optString("flag").toUpperCase(Locale.US);
        JSONArray a = new JSONArray();
        switch (endpoint) {
            case "Login":
            case "UpdateUserDetails":
                return (u == null ? row("status", "failed", "message", "Invalid credentials")
                        : row("status", "success", "id", u.getString("id"), "serverip", baseUrl(),
                        "totaldevices", String.valueOf(store.devicesOf(u).size()), "user_code", u.getString("user_code"))).toString();
            case "SaveUser":
                return u == null ? status("Failed") : saveUser(u, q);
            case "GetActiveDeviceList":
                for (JSONObject d : u == null ? new ArrayList<JSONObject>() : store.devicesOf(u)) {
                    a.put(live(d));
                }
                return a.toString();
            case "GetReportType":
                return u == null ? "[]" : store.seed.getJSONArray("reportTypes").toString();
            case "GetAllDeviceList":
                for (JSONObject d : u == null ? new ArrayList<JSONObject>() : store.devicesOf(u)) {
                    a.put(row("Deviceid", d.getString("DEVICE_CODE"), "Drivername", d.getString("DRIVERNAME"),
                            "Vehicleno", d.getString("VEHICLENO"), "Devicetype", d.getString("Devicetype")));
                }
                return values(a);
            case "GetReportData":
                return values(u == null ? a : report(u, q));
            case "GetSummaryReportData":
                if (u == null) {
                    return row("status", "failed", "values", a).toString();
                }
                boolean found = false;
                for (JSONObject d : store.devicesOf(u)) {
                    List<Fix> fx = window(d, q, "startDateTime", "endDateTime");
                    found |= !fx.isEmpty();
                    a.put(Store.summary(fx).put("DeviceId", d.getString("DEVICE_CODE")).put("VehicleNo", d.getString("VEHICLENO")));
                }
                // no vehicle has data in the range: the app says "No record found." for any status but success
                return found ? row("status", "success", "values", a).toString() : row("status", "failed", "values", new JSONArray()).toString();
            case "GetDeviceKmInfo":
                return u == null ? "" : deviceKm(u, q);
            case "GetDashboardData":
                for (JSONObject d : u == null ? new ArrayList<JSONObject>() : store.devicesOf(u)) {
                    a.put(dashboard(d));
                }
                return a.toString();
            case "GetInactiveData":
                for (JSONObject d : u == null ? new ArrayList<JSONObject>() : store.devicesOf(u)) {
                    Fix f = last(d);
                    if (f.t < System.currentTimeMillis() - store.seed.getLong("inactiveHours") * 3600000L) {
                        a.put(row("VehicleName", d.getString("VEHICLENO"), "devname", d.getString("DEVICE_CODE"),
                                "last_gps_time", Store.fmt("dd/MM/yyyy HH:mm:ss", f.t), "last_location", f.addr));
                    }
                }
                return a.toString();
            case "GetVehicleSummary": {
                if (u == null) {
                    return row("status", "failed").toString();
                }
                JSONObject d = store.device(u, q.optString("deviceId"));
                List<Fix> fx = d == null ? new ArrayList<Fix>() : window(d, q, "startDateTime", "endDateTime");
                return row("status", "success", "values", fx.isEmpty() ? a : a.put(Store.summary(fx))).toString();
            }
            case "GetMileageSummaryData":
                return mileage(u, q, flag);
            case "GetPlayVehicleHistory":
                return u == null ? "[]" : playHistory(u, q);
            case "GetNotificationStatus": {
                JSONObject d = u == null ? null : store.device(u, q.optString("deviceid"));
                if (d != null) {
                    JSONObject r = row("devname", d.getString("VEHICLENO"));
                    JSONObject flags = store.flagsOf(d.getString("DEVICE_CODE"));
                    for (String f : Store.FLAGS) {
                        r.put("n" + f, flags.getInt("n" + f));
                    }
                    a.put(r);
                }
                return a.toString();
            }
            case "SaveNotificationStatus":
                return u == null ? status("Failed") : saveNotification(u, q);
            case "GetNotificationDetail":
                return u == null ? "[]" : notifications(u);
            case "GetTripManagerData":
            case "UserManager":
            case "PartyManager":
            case "DriverManager":
            case "LinkManager":
                if (u == null) {
                    return Arrays.asList("SHOW", "GETDRIVER", "GETPARTY", "FILLGEO").contains(flag) ? values(a) : status("Invalid credentials");
                }
                return endpoint.equals("GetTripManagerData") ? tripManager(u, q, flag) : endpoint.equals("UserManager") ? userManager(u, q, flag)
                        : endpoint.equals("PartyManager") ? partyManager(u, q, flag) : endpoint.equals("DriverManager") ? driverManager(u, q, flag)
                        : linkManager(u, q, flag);
            default:
                return "";
        }
    }

    // ---- live state

    private Fix last(JSONObject d) throws JSONException {
        List<Fix> h = store.history.get(d.getString("DEVICE_CODE"));
        return h.get(h.size() - 1);
    }

    private List<Fix> today(JSONObject d) throws JSONException {
        long day = Store.dayStart(System.currentTimeMillis());
        return store.range(d.getString("DEVICE_CODE"), day, Store.dayStart(day + Store.DAY * 3 / 2) - 1);
    }

    private String link(String code) {
        String url = "";
        for (JSONObject l : Store.list(store.links)) {
            if (l.optString("device").equals(code) && l.optString("Status").equals("Active")) {
                url = baseUrl() + "track/" + l.optString("token");
            }
        }
        return url;
    }

    private JSONObject live(JSONObject d) throws JSONException {
        String code = d.getString("DEVICE_CODE");
        List<Fix> h = store.history.get(code);
        Fix f = h.get(h.size() - 1);
        int i = h.size() - 1;
        while (i > 0 && Store.state(h.get(i - 1)) == Store.state(f)) {
            i--;
        }
        JSONObject r = new JSONObject();
        for (String k : new String[]{"VEHICLENO", "DRIVERNAME", "DEVICE_CODE", "ID", "DEVICE_GROUPBY", "ContractRenewalDate",
                "groupid", "ISLBS", "ImageType", "MobileNo", "VehicleBattery", "DeviceBattery"}) {
            r.put(k, d.getString(k));
        }
        long expiry = Store.parse(d.getString("expiry"), 0) - Store.dayStart(System.currentTimeMillis());
        return r.put("Device_Type", d.getString("Devicetype"))
                .put("GPSDATE", Store.fmt("dd/MM/yyyy", f.t)).put("GPSTIME", Store.fmt("HH:mm:ss", f.t))
                .put("SPEED", f.speed).put("IGN", f.ign).put("Heading", f.heading)
                .put("EVENTID", store.eventId(f.event)).put("EventName", store.eventName(f.event))
                .put("CUM_DISTANCE", Store.km(f.odo)).put("AI1", String.format(Locale.US, "%.1f", f.fuel))
                .put("lat", Store.deg(f.lat)).put("long", Store.deg(f.lon)).put("Temp", String.format(Locale.US, "%.1f", f.temp))
                .put("ExpiryDay", String.valueOf(Math.round(expiry / (double) Store.DAY)))
                .put("distance", Store.summary(today(d)).getString("TotalDistance"))
                .put("statustime", Store.STATES[Store.state(f)] + " since " + Store.fmt("dd/MM/yyyy HH:mm:ss", h.get(i).t))
                .put("Link", link(code)).put("LOCATION", f.addr);
    }

    private JSONObject dashboard(JSONObject d) throws JSONException {
        Fix f = last(d);
        JSONObject s = Store.summary(today(d));
        return row("AvgSpeed", s.getString("AverageSpeed"), "DateTime", Store.fmt("dd/MM/yyyy HH:mm:ss", f.t),
                "DeviceCode", d.getString("DEVICE_CODE"), "Distance", s.getString("TotalDistance"), "Heading", f.heading,
                "IdleTime", s.getString("TotalIdleTime"), "Ign", f.ign, "Lat", Store.deg(f.lat), "Long", Store.deg(f.lon),
                "Link", link(d.getString("DEVICE_CODE")), "Speed", f.speed, "MobileNo", d.getString("MobileNo"),
                "StopTime", s.getString("TotalStopTime"), "Temp", String.format(Locale.US, "%.1f", f.temp), "TravelTime", s.getString("TotalTravelTime"),
                "VehicleNo", d.getString("VEHICLENO"), "Location", f.addr, "CDistance", Store.km(f.odo), "ImageType", d.getString("ImageType"));
    }

    // ---- reports over a window of the history

    private List<Fix> window(JSONObject d, JSONObject q, String fromKey, String toKey) throws JSONException {
        long day = Store.dayStart(System.currentTimeMillis());
        long from = Store.parse(q.optString(fromKey), day), to = Store.parse(q.optString(toKey), day + Store.DAY - 1000);
        return store.range(d.getString("DEVICE_CODE"), from, to);
    }

    private JSONObject point(JSONObject d, Fix f) throws JSONException {
        String code = d.getString("DEVICE_CODE"), fuel = String.format(Locale.US, "%.1f", f.fuel);
        return row("DeviceId", code, "VehicleNo", d.getString("VEHICLENO"), "Drivername", d.getString("DRIVERNAME"),
                "DriverName", d.getString("DRIVERNAME"), "GpsDate", Store.fmt("dd/MM/yyyy", f.t), "GpsTime", Store.fmt("HH:mm:ss", f.t),
                "EventDateTime", Store.fmt("dd/MM/yyyy HH:mm:ss", f.t), "Speed", String.valueOf(f.speed), "Ign", String.valueOf(f.ign),
                "LOCATION", f.addr, "Location", f.addr, "EventName", store.eventName(f.event), "EventId", store.eventId(f.event),
                "Mileage", Store.km(f.odo), "Temprature", String.format(Locale.US, "%.1f", f.temp), "Fuel", fuel, "Ai1", fuel, "ai1", fuel);
    }

    private JSONObject span(JSONObject d, Fix first, Fix end) throws JSONException {
        return row("deviceid", d.getString("DEVICE_CODE"), "vehicleno", d.getString("VEHICLENO"), "drivername", d.getString("DRIVERNAME"),
                "startdatetime", Store.fmt("dd/MM/yyyy HH:mm:ss", first.t), "StopDateTime", Store.fmt("dd/MM/yyyy HH:mm:ss", end.t),
                "Duration", Store.hms(end.t - first.t), "Location", first.addr, "LastLocation", end.addr,
                "Lat", Store.deg(first.lat), "Long", Store.deg(first.lon));
    }

    private JSONArray report(JSONObject u, JSONObject q) throws JSONException {
        JSONArray a = new JSONArray();
        JSONObject d = store.device(u, q.optString("deviceId"));
        if (d == null) {
            return a;
        }
        List<Fix> fx = window(d, q, "startDateTime", "endDateTime");
        String type = q.optString("reportType").trim().toUpperCase(Locale.US);
        switch (type) {
            case "TRIP": {
                double mileage = Double.parseDouble(store.fuelOf(d.getString("DEVICE_CODE")).getString("Mileage")), total = 0;
                Seg trip = null;
                List<Seg> segs = Store.segments(fx);
                for (int i = 0; i < segs.size(); i++) {
                    Seg s = segs.get(i);
                    if (s.state != Store.STOP && trip == null) {
                        trip = s;
                    }
                    if (trip != null && (s.state == Store.STOP || i == segs.size() - 1)) {
                        Fix end = s.state == Store.STOP ? s.first : s.last;
                        double km = end.odo - trip.first.odo;
                        total += km;
                        a.put(span(d, trip.first, end).put("EventName", store.eventName(end.event)).put("Distance", Store.km(km))
                                .put("Fuel", Store.km(km / mileage)));
                        trip = null;
                    }
                }
                for (int i = 0; i < a.length(); i++) {
                    a.getJSONObject(i).put("TotalDistance", Store.km(total));
                }
                break;
            }
            case "IDLE":
            case "STOP":
                for (Seg s : Store.segments(fx)) {
                    if (s.state == (type.equals("IDLE") ? Store.IDLE : Store.STOP)) {
                        a.put(span(d, s.first, s.last));
                    }
                }
                break;
            case "OVERSPEED": {
                int limit = (int) num(q.optString("overSpeed"), 0);
                limit = limit > 0 ? limit : d.getInt("speedlimit");
                for (Fix f : fx) {
                    if (f.speed > limit) {
                        a.put(point(d, f).put("EventName", store.eventName("OVERSPEED")));
                    }
                }
                break;
            }
            case "HISTORY":
            case "FUEL":
            case "TEMPE":
            case "SPEEDG": {
                long every = Math.max(1, (long) num(q.optString("duration"), 1)) * 60000, next = 0;
                for (Fix f : fx) {
                    if (f.t >= next) {
                        a.put(point(d, f));
                        next = f.t + every;
                    }
                }
                break;
            }
            case "DRIVING":
                for (Fix f : fx) {
                    if (Store.state(f) == Store.MOVE) {
                        a.put(point(d, f));
                    }
                }
                break;
            default: {
                String events = type.equals("AC") ? "ACON ACOFF" : type.equals("POWERCUT") ? "POWERCUT POWERON"
                        : type.equals("VPS") ? "VPSSTART VPSSTOP" : type.equals("OVERIDLE") ? "OVERIDLE" : "";
                for (Fix f : fx) {
                    if (!events.isEmpty() && (" " + events + " ").contains(" " + f.event + " ")) {
                        a.put(point(d, f));
                    }
                }
            }
        }
        return a;
    }

    private static double num(String s, double dflt) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private String deviceKm(JSONObject u, JSONObject q) throws JSONException {
        JSONObject d = store.device(u, q.optString("deviceid"));
        JSONArray a = new JSONArray();
        if (d != null) {
            List<Fix> fx = window(d, q, "startdt", "enddt");
            int i = 0;
            while (i < fx.size()) {
                long day = Store.dayStart(fx.get(i).t);
                int j = i;
                while (j + 1 < fx.size() && Store.dayStart(fx.get(j + 1).t) == day) {
                    j++;
                }
                a.put(row("datestamp", Store.fmt("dd/MM/yyyy", day), "totalmileage", Store.km(fx.get(j).odo - fx.get(i).odo),
                        "vehicleno", d.getString("VEHICLENO")));
                i = j + 1;
            }
        }
        return a.length() == 0 ? "" : a.toString();
    }

    private String playHistory(JSONObject u, JSONObject q) throws JSONException {
        JSONArray a = new JSONArray();
        JSONObject d = store.device(u, q.optString("deviceid"));
        if (d == null) {
            return "[]";
        }
        Fix first = null;
        for (Fix f : window(d, q, "startdatetime", "enddatetime")) {
            if (q.optString("IgnType").equals("0") && f.ign == 0) {
                continue;
            }
            first = first == null ? f : first;
            a.put(row("ID", String.valueOf(a.length() + 1), "DEVICE_CODE", d.getString("DEVICE_CODE"), "VEHICLENO", d.getString("VEHICLENO"),
                    "DRIVERNAME", d.getString("DRIVERNAME"), "GPSDATE", Store.fmt("dd/MM/yyyy", f.t), "GPSTIME", Store.fmt("HH:mm:ss", f.t),
                    "LAT", Store.deg(f.lat), "LONG", Store.deg(f.lon), "SPEED", String.valueOf(f.speed),
                    "HEADING", String.valueOf(f.heading), "IGN", String.valueOf(f.ign), "EVENTID", store.eventId(f.event),
                    "AI1", String.format(Locale.US, "%.1f", f.fuel), "CUM_DISTANCE", Store.km(f.odo - first.odo),
                    "SATELLITENO", String.valueOf(f.sats), "LOCATION", f.addr));
        }
        return a.toString();
    }

    private String nearBy(JSONObject q) throws JSONException {
        double lat = num(q.optString("lat"), Double.NaN), lng = num(q.optString("lng"), Double.NaN);
        double radius = num(q.optString("radius"), 1000);
        String kw = q.optString("keyword").trim();
        kw = store.seed.getJSONObject("keywordAliases").optString(kw.toLowerCase(Locale.US), kw);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : Store.list(store.places)) {
            double m = Store.km(lat, lng, p.getDouble("latitude"), p.getDouble("longitude")) * 1000;
            if (m <= radius && (kw.isEmpty() || p.getString("keywords").equalsIgnoreCase(kw))) {
                found.add(new JSONObject(p.toString()).put("distance", String.valueOf(Math.round(m))));
            }
        }
        Collections.sort(found, (x, y) -> Long.compare(x.optLong("distance"), y.optLong("distance")));
        JSONArray a = new JSONArray();
        for (JSONObject p : found) {
            a.put(p.put("orderIndex", String.valueOf(a.length() + 1)));
        }
        return row("suggestedLocations", a).toString();
    }

    // ---- settings

    private String saveUser(JSONObject u, JSONObject q) throws JSONException {
        JSONObject rec = null;
        for (JSONObject i : Store.list(store.installs)) {
            if (i.optString("devicetoken").equals(q.optString("devicetoken"))) {
                rec = i;
            }
        }
        if (rec == null) {
            store.installs.put(rec = new JSONObject());
        }
        for (String k : new String[]{"devicetoken", "devicemodel", "islogin", "platform", "fcode", "imei"}) {
            rec.put(k, q.optString(k));
        }
        rec.put("userid", u.getString("id")).put("lastseen", Store.fmt("dd/MM/yyyy HH:mm:ss", System.currentTimeMillis()));
        return status("Success");
    }

    private String mileage(JSONObject u, JSONObject q, String flag) throws JSONException {
        JSONObject d = u == null ? null : store.device(u, q.optString("deviceId"));
        if (flag.equals("ADD")) {
            if (d == null || Double.isNaN(num(q.optString("mileage"), Double.NaN)) || Double.isNaN(num(q.optString("fuelPrice"), Double.NaN))) {
                return status("Failed");
            }
            store.fuel.put(d.getString("DEVICE_CODE"), row("Mileage", q.optString("mileage").trim(), "FuelPrice", q.optString("fuelPrice").trim()));
            return status("Success");
        }
        JSONArray a = new JSONArray();
        if (d != null) {
            JSONObject f = store.fuel.optJSONObject(d.getString("DEVICE_CODE"));
            a.put(f != null ? f : row("Mileage", q.optString("mileage", "12"), "FuelPrice", q.optString("fuelPrice", "70")));
        }
        return values(a);
    }

    private String saveNotification(JSONObject u, JSONObject q) throws JSONException {
        int saved = 0;
        for (String id : q.optString("deviceid").split(",")) {
            JSONObject d = store.device(u, id);
            if (d != null) {
                JSONObject flags = new JSONObject();
                for (String f : Store.FLAGS) {
                    flags.put("n" + f, q.optString(f).trim().equals("1") ? 1 : 0);
                }
                store.notify.put(d.getString("DEVICE_CODE"), flags);
                saved++;
            }
        }
        return status(saved > 0 ? "Success" : "Failed");
    }

    private String notifications(JSONObject u) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject d : store.devicesOf(u)) {
            JSONObject flags = store.flagsOf(d.getString("DEVICE_CODE"));
            for (Fix f : today(d)) {
                String flag = store.events.getJSONArray(f.event).optString(2);
                if (!flag.isEmpty() && flags.optInt("n" + flag) != 0) {
                    rows.add(row("Message", d.getString("VEHICLENO") + " " + store.eventName(f.event) + " at " + f.addr,
                            "EventId", store.eventId(f.event), "EventDateTime", Store.fmt("dd/MM/yyyy HH:mm:ss", f.t),
                            "VehicleNo", d.getString("VEHICLENO"), "t", f.t));
                }
            }
        }
        Collections.sort(rows, (x, y) -> Long.compare(y.optLong("t"), x.optLong("t")));
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) {
            r.remove("t");
            a.put(r);
        }
        return a.toString();
    }

    // ---- managers: records of the user's account

    private JSONObject find(JSONArray a, String idKey, String id, JSONObject u) {
        for (JSONObject o : Store.list(a)) {
            if (o.optString(idKey).equals(id.trim()) && o.optString("acct").equals(Store.acct(u))) {
                return o;
            }
        }
        return null;
    }

    private List<JSONObject> mine(JSONArray a, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : Store.list(a)) {
            if (o.optString("acct").equals(Store.acct(u))) {
                out.add(o);
            }
        }
        return out;
    }

    private JSONObject addLink(JSONObject u, String code, String mobile, String email, String status) throws JSONException {
        StringBuilder token = new StringBuilder();
        Random r = new Random();
        while (token.length() < 8) {
            token.append("abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(r.nextInt(56)));
        }
        JSONObject l = row("LinkId", Store.nextId(store.links, "LinkId"), "acct", Store.acct(u), "device", code,
                "token", token.toString(), "MobileNo", mobile, "EmailId", email, "Status", status);
        store.links.put(l);
        return l;
    }

    private String tripManager(JSONObject u, JSONObject q, String flag) throws JSONException {
        JSONArray a = new JSONArray();
        switch (flag) {
            case "SHOW":
                for (JSONObject t : mine(store.trips, u)) {
                    if (store.device(u, t.optString("deviceId")) == null) {
                        continue;
                    }
                    JSONObject party = find(store.parties, "Id", t.optString("partyId"), u);
                    JSONObject d1 = find(store.drivers, "DriverId", t.optString("driverName1"), u);
                    JSONObject d2 = find(store.drivers, "DriverId", t.optString("driverName2"), u);
                    JSONObject l = find(store.links, "LinkId", t.optString("LinkId"), u);
                    String status = !t.optString("actualarrivaldate").trim().isEmpty() ? "Completed"
                            : t.optString("tripstatus").equals("1") ? "Active" : "Inactive";
                    a.put(row("DeviceId", t.optString("deviceId"), "TripId", t.optString("TripId"), "RouteFrom", t.optString("routeFrom"),
                            "RouteTo", t.optString("routeTo"), "PartyName", party == null ? "" : party.optString("PartyName"),
                            "DriverName1", d1 == null ? "" : d1.optString("DriverName"),
                            "DriverMobile1", t.optString("driverMobile1").isEmpty() && d1 != null ? d1.optString("MobileNo") : t.optString("driverMobile1"),
                            "DriverName2", d2 == null ? "" : d2.optString("DriverName"),
                            "DriverMobile2", t.optString("driverMobile2").isEmpty() && d2 != null ? d2.optString("MobileNo") : t.optString("driverMobile2"),
                            "PartyLink", l == null ? "" : baseUrl() + "track/" + l.optString("token"), "Status", status,
                            "LinkId", t.optString("LinkId")));
                }
                return values(a);
            case "GETDRIVER":
                for (JSONObject o : mine(store.drivers, u)) {
                    a.put(row("Id", o.optString("DriverId"), "DriverName", o.optString("DriverName")));
                }
                return values(a);
            case "GETPARTY":
                for (JSONObject o : mine(store.parties, u)) {
                    a.put(row("Id", o.optString("Id"), "PartyName", o.optString("PartyName")));
                }
                return values(a);
            case "ADD": {
                JSONObject d = store.device(u, q.optString("deviceId"));
                if (d == null) {
                    return status("Please select a vehicle");
                }
                JSONObject t = row("TripId", Store.nextId(store.trips, "TripId"), "acct", Store.acct(u));
                for (String k : TRIP) {
                    t.put(k, q.optString(k).trim());
                }
                t.put("deviceId", d.getString("DEVICE_CODE"));
                JSONObject party = find(store.parties, "Id", t.optString("partyId"), u);
                t.put("LinkId", !t.optString("linkStatus").equalsIgnoreCase("true") ? ""
                        : addLink(u, d.getString("DEVICE_CODE"), t.optString("driverMobile1"), party == null ? "" : party.optString("Email"), "Active").getString("LinkId"));
                store.trips.put(t);
                return status("Success");
            }
            default:
                return row("Status", "Failed", "message", "flag missing").toString();
        }
    }

    private String userManager(JSONObject u, JSONObject q, String flag) throws JSONException {
        switch (flag) {
            case "SHOW": {
                JSONArray a = new JSONArray();
                for (JSONObject s : Store.list(store.users)) {
                    if (s.optString("parent").equals(u.getString("id"))) {
                        a.put(row("deviceid", s.optString("deviceid"), "email", s.optString("email"), "expirydate", s.optString("expirydate"),
                                "mobileno", s.optString("mobileno"), "name", s.optString("name"), "tempuserid", s.optString("id"),
                                "user_Code", s.optString("user_code"), "pswd", s.optString("password")));
                    }
                }
                return values(a);
            }
            case "ADD": {
                String login = q.optString("tempUserName").trim(), pass = q.optString("tempUserPassword").trim();
                if (!u.optBoolean("subusers")) {
                    return status("You are not allowed to create users");
                }
                if (login.isEmpty() || pass.isEmpty()) {
                    return status("Please enter user name and password");
                }
                for (JSONObject s : Store.list(store.users)) {
                    if (s.getString("username").equalsIgnoreCase(login)) {
                        return status("User name already exists");
                    }
                }
                String id = Store.nextId(store.users, "id");
                JSONObject s = row("id", id, "username", login, "password", pass, "user_code", String.format(Locale.US, "U%04d", Integer.parseInt(id)),
                        "parent", u.getString("id"));
                store.users.put(editUser(u, s, q));
                return row("Status", "Success", "username", login, "Password", pass).toString();
            }
            case "UPDATE": {
                for (JSONObject s : Store.list(store.users)) {
                    if (s.optString("id").equals(q.optString("tempuserid").trim()) && s.optString("parent").equals(u.getString("id"))) {
                        if (!q.optString("tempUserPassword").trim().isEmpty()) {
                            s.put("password", q.optString("tempUserPassword").trim());
                        }
                        editUser(u, s, q);
                        return status("Success");
                    }
                }
                return status("Record not found");
            }
            default:
                return row("Status", "Failed", "message", "flag missing").toString();
        }
    }

    private JSONObject editUser(JSONObject u, JSONObject s, JSONObject q) throws JSONException {
        List<String> codes = new ArrayList<>();
        for (String c : q.optString("deviceid").split(",")) {
            JSONObject d = store.device(u, c);
            if (d != null) {
                codes.add(d.getString("DEVICE_CODE"));
            }
        }
        return s.put("deviceid", String.join(",", codes)).put("name", q.optString("name").trim()).put("email", q.optString("email").trim())
                .put("mobileno", q.optString("mobileno").trim()).put("expirydate", q.optString("expirydate").trim());
    }

    private String partyManager(JSONObject u, JSONObject q, String flag) throws JSONException {
        JSONArray a = new JSONArray();
        switch (flag) {
            case "SHOW":
                for (JSONObject p : mine(store.parties, u)) {
                    a.put(row("PartyName", p.optString("PartyName"), "ContactPerson", p.optString("ContactPerson"),
                            "MobileNo", p.optString("MobileNo"), "Email", p.optString("Email"), "PhoneNo", p.optString("PhoneNo")));
                }
                return values(a);
            case "FILLGEO":
                for (JSONObject g : mine(store.geofences, u)) {
                    a.put(row("geoName", g.optString("geoName"), "id", g.optString("id")));
                }
                return values(a);
            case "ADD": {
                if (q.optString("partyName").trim().isEmpty()) {
                    return status("Please enter party name");
                }
                JSONObject p = row("Id", Store.nextId(store.parties, "Id"), "acct", Store.acct(u));
                for (String[] k : PARTY) {
                    p.put(k[1], q.optString(k[0]).trim());
                }
                store.parties.put(p);
                return status("Success");
            }
            default:
                return row("Status", "Failed", "message", "flag missing").toString();
        }
    }

    private String driverManager(JSONObject u, JSONObject q, String flag) throws JSONException {
        switch (flag) {
            case "SHOW": {
                JSONArray a = new JSONArray();
                for (JSONObject o : mine(store.drivers, u)) {
                    JSONObject r = new JSONObject(o.toString());
                    r.remove("acct");
                    a.put(r);
                }
                return values(a);
            }
            case "ADD": {
                if (q.optString("name").trim().isEmpty() || q.optString("mobileNo").trim().isEmpty()) {
                    return status("Please enter driver name and mobile number");
                }
                String id = Store.nextId(store.drivers, "DriverId");
                JSONObject o = row("DriverId", id, "acct", Store.acct(u), "DriverUserId", "DRV" + id,
                        "DriverPassword", String.valueOf(1000 + new Random().nextInt(9000)));
                store.drivers.put(editDriver(o, q));
                return status("Success");
            }
            case "EDIT": {
                JSONObject o = find(store.drivers, "DriverId", q.optString("driverid"), u);
                if (o == null) {
                    return status("Record not found");
                }
                editDriver(o, q);
                return status("Success");
            }
            default:
                return row("Status", "Failed", "message", "flag missing").toString();
        }
    }

    private static JSONObject editDriver(JSONObject o, JSONObject q) throws JSONException {
        for (String[] k : DRIVER) {
            o.put(k[1], q.optString(k[0]).trim());
        }
        return o;
    }

    private String linkManager(JSONObject u, JSONObject q, String flag) throws JSONException {
        switch (flag) {
            case "SHOW": {
                JSONArray a = new JSONArray();
                for (JSONObject l : mine(store.links, u)) {
                    if (store.device(u, l.optString("device")) != null) {
                        a.put(row("LinkId", l.optString("LinkId"), "Link", baseUrl() + "track/" + l.optString("token"),
                                "MobileNo", l.optString("MobileNo"), "EmailId", l.optString("EmailId"), "Status", l.optString("Status")));
                    }
                }
                return values(a);
            }
            case "ADD": {
                JSONObject d = store.device(u, q.optString("deviceId"));
                if (d == null) {
                    return status("Please select a vehicle");
                }
                addLink(u, d.getString("DEVICE_CODE"), q.optString("mobileNo").trim(), q.optString("emailId").trim(), q.optString("status", "Active"));
                return status("Success");
            }
            case "DISABLED": {
                JSONObject l = find(store.links, "LinkId", q.optString("linkId"), u);
                if (l == null || store.device(u, l.optString("device")) == null) {
                    return status("Record not found");
                }
                l.put("Status", "Inactive");
                return status("Success");
            }
            default:
                return row("Status", "Failed", "message", "flag missing").toString();
        }
    }
}
