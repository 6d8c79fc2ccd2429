// Stands in for the tracking server's database: the records of server/seed.json and each device's position history, generated for the seed's days around today.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

class Store {
    static final long DAY = 86400000L;
    static final int MOVE = 0, IDLE = 1, STOP = 2;
    static final String[] STATES = {"Moving", "Idle", "Stopped"};
    static final String[] FLAGS = {"IGNON", "IGNOFF", "SOS", "OVERSPEED", "POWERCUT", "OVERSTOP", "OVERIDLE", "VPSSTART", "VPSSTOP", "GPS", "GEOFENCE", "AC"};
    private static final Pattern DATE = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})(?:\\s+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");

    final JSONObject seed, events, notify, fuel;
    final JSONArray users, devices, drivers, parties, geofences, trips, links, installs, places;
    final Map<String, List<Fix>> history = new HashMap<>();
    private final SecretKeySpec key;

    static class Fix {
        long t;
        double lat, lon, odo, fuel, temp;
        int speed, ign, heading, ac, power, sats;
        String event, addr;
    }

    static class Seg {
        int state, maxSpeed;
        Fix first, last;
    }

    Store() throws Exception {
        Scanner in = new Scanner(Store.class.getResourceAsStream("/server/seed.json"), "UTF-8").useDelimiter("\\A");
        seed = new JSONObject(in.next());
        in.close();
        events = seed.getJSONObject("events");
        notify = seed.getJSONObject("notify");
        fuel = seed.getJSONObject("fuel");
        users = seed.getJSONArray("users");
        devices = seed.getJSONArray("devices");
        drivers = seed.getJSONArray("drivers");
        parties = seed.getJSONArray("parties");
        geofences = seed.getJSONArray("geofences");
        trips = seed.getJSONArray("trips");
        links = seed.getJSONArray("links");
        installs = seed.getJSONArray("installs");
        places = seed.getJSONArray("places");
        PBEKeySpec spec = new PBEKeySpec("VehicleTrackerKey".toCharArray(), "VehicleTrackerSalt".getBytes(StandardCharsets.UTF_8), 1000, 128);
        key = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), "AES");
        for (JSONObject d : list(devices)) {
            history.put(d.getString("DEVICE_CODE"), generate(d));
        }
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    static String nextId(JSONArray a, String idKey) {
        int max = 0;
        for (JSONObject o : list(a)) {
            max = Math.max(max, Integer.parseInt(o.optString(idKey, "0")));
        }
        return String.valueOf(max + 1);
    }

    // ---- users, credentials and what each user may see

    JSONObject auth(JSONObject q) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec("TrackerInitVectr".getBytes(StandardCharsets.UTF_8)));
            String name = new String(c.doFinal(Base64.getDecoder().decode(q.getString("username").replaceAll("\\s", ""))), StandardCharsets.UTF_8);
            String pass = new String(c.doFinal(Base64.getDecoder().decode(q.getString("password").replaceAll("\\s", ""))), StandardCharsets.UTF_8);
            for (JSONObject u : list(users)) {
                if (u.getString("username").equalsIgnoreCase(name) && u.getString("password").equals(pass)) {
                    return u;
                }
            }
        } catch (Exception e) {
            // not encrypted with the app's key, or absent: no user
        }
        return null;
    }

    /** The main account whose drivers, parties, geofences, trips and links a user works on. */
    static String acct(JSONObject u) {
        String parent = u.optString("parent");
        return parent.isEmpty() ? u.optString("id") : parent;
    }

    List<JSONObject> devicesOf(JSONObject u) {
        List<String> allowed = u.has("deviceid") ? Arrays.asList(u.optString("deviceid").split("\\s*,\\s*")) : null;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : list(devices)) {
            if (allowed != null ? allowed.contains(d.optString("DEVICE_CODE")) : d.optString("owner").equals(u.optString("id"))) {
                out.add(d);
            }
        }
        return out;
    }

    /** One of the user's devices by its code or numeric id. */
    JSONObject device(JSONObject u, String idOrCode) {
        String s = idOrCode == null ? "" : idOrCode.trim();
        for (JSONObject d : devicesOf(u)) {
            if (s.equals(d.optString("DEVICE_CODE")) || s.equals(d.optString("ID"))) {
                return d;
            }
        }
        return null;
    }

    JSONObject fuelOf(String code) {
        JSONObject f = fuel.optJSONObject(code);
        return f != null ? f : seed.optJSONObject("fuelDefault");
    }

    JSONObject flagsOf(String code) {
        JSONObject f = notify.optJSONObject(code);
        return f != null ? f : seed.optJSONObject("notifyDefault");
    }

    String eventName(String code) {
        return events.optJSONArray(code).optString(1);
    }

    String eventId(String code) {
        return events.optJSONArray(code).optString(0);
    }

    // ---- position history: the seed's day plan run for each of the device's days

    private List<Fix> generate(JSONObject d) throws JSONException {
        List<Fix> out = new ArrayList<>();
        JSONArray plan = d.getJSONArray("plan"), days = d.getJSONArray("days"), home = d.getJSONArray("home");
        double odo = d.getDouble("odometer"), tank = d.getDouble("tank"), baseTemp = d.getDouble("temp");
        double mileage = Double.parseDouble(fuelOf(d.getString("DEVICE_CODE")).getString("Mileage"));
        int limit = d.getInt("speedlimit");
        long overIdle = d.getLong("overidle") * 60000, overStop = d.getLong("overstop") * 60000;
        Fix prev = null;
        long runStart = 0;
        boolean flagged = false;
        for (int k = 0; k < days.length(); k++) {
            long day = dayStart(dayStart(System.currentTimeMillis()) + days.getInt(k) * DAY + DAY / 2);
            double lat = home.getDouble(0), lon = home.getDouble(1), dayOdo = odo;
            String addr = home.getString(2);
            int ac = 0, power = 1;
            for (int s = 0; s < plan.length(); s++) {
                JSONArray st = plan.getJSONArray(s);
                long start = day + minutes(st.getString(0));
                long end = s + 1 < plan.length() ? day + minutes(plan.getJSONArray(s + 1).getString(0)) : day + DAY - 1000;
                int state = Arrays.asList("move", "idle", "stop").indexOf(st.getString(1));
                JSONObject opt = st.optJSONObject(st.length() - 1);
                if (opt == null) {
                    opt = new JSONObject();
                }
                ac = opt.optInt("ac", ac);
                power = opt.optInt("power", power);
                double fromLat = lat, fromLon = lon;
                String fromAddr = addr;
                if (state == MOVE) {
                    lat = st.getDouble(2);
                    lon = st.getDouble(3);
                    addr = st.getString(4);
                }
                long step = (state == MOVE ? 60 : state == IDLE ? 120 : 600) * 1000L;
                int n = (int) Math.max(1, (end - start) / step);
                double avg = km(fromLat, fromLon, lat, lon) / ((end - start) / 3600000.0);
                int heading = state == MOVE ? bearing(fromLat, fromLon, lat, lon) : prev == null ? 0 : prev.heading;
                for (int i = 0; i < n; i++) {
                    double x = (double) i / n;
                    // speed swings +-40% around the step's average; position follows the same profile
                    double p = x - 0.4 * Math.sin(2 * Math.PI * x) / (2 * Math.PI);
                    Fix f = new Fix();
                    f.t = start + i * step;
                    f.lat = fromLat + p * (lat - fromLat);
                    f.lon = fromLon + p * (lon - fromLon);
                    f.speed = state == MOVE ? (int) Math.max(1, Math.round(avg * (1 - 0.4 * Math.cos(2 * Math.PI * x)))) : 0;
                    f.ign = state == STOP ? 0 : 1;
                    f.heading = heading;
                    f.ac = ac;
                    f.power = power;
                    f.addr = state == MOVE && x < 0.5 ? fromAddr : addr;
                    if (prev != null) {
                        odo += km(prev.lat, prev.lon, f.lat, f.lon);
                    }
                    f.odo = odo;
                    f.fuel = tank - (odo - dayOdo) / mileage;
                    f.temp = baseTemp - 5 * ac + 3 * f.ign;
                    f.sats = 7 + (int) (f.t / 60000 % 5);
                    if (prev == null || state(prev) != state) {
                        runStart = f.t;
                        flagged = false;
                    }
                    if (i == 0 && opt.has("event")) {
                        f.event = opt.getString("event");
                    } else if (prev != null && prev.ign != f.ign) {
                        f.event = f.ign == 1 ? "IGNON" : "IGNOFF";
                    } else if (prev != null && prev.power != f.power) {
                        f.event = f.power == 0 ? "POWERCUT" : "POWERON";
                    } else if (prev != null && prev.ac != f.ac) {
                        f.event = f.ac == 1 ? "ACON" : "ACOFF";
                    } else if (state == MOVE && f.speed > limit) {
                        f.event = "OVERSPEED";
                    } else if (state != MOVE && !flagged && f.t - runStart >= (state == IDLE ? overIdle : overStop)) {
                        f.event = state == IDLE ? "OVERIDLE" : "OVERSTOP";
                        flagged = true;
                    } else {
                        f.event = new String[]{"RUNNING", "IDLE", "STOPPED"}[state];
                    }
                    out.add(f);
                    prev = f;
                }
            }
        }
        return out;
    }

    static int state(Fix f) {
        return f.ign == 0 ? STOP : f.speed > 0 ? MOVE : IDLE;
    }

    List<Fix> range(String code, long from, long to) {
        List<Fix> out = new ArrayList<>();
        for (Fix f : history.get(code)) {
            if (f.t >= from && f.t <= to) {
                out.add(f);
            }
        }
        return out;
    }

    /** Maximal runs of one state; each ends at the first fix of the next run (or the last fix). */
    static List<Seg> segments(List<Fix> fx) {
        List<Seg> out = new ArrayList<>();
        Seg s = null;
        for (Fix f : fx) {
            if (s == null || state(f) != s.state) {
                if (s != null) {
                    s.last = f;
                }
                s = new Seg();
                s.state = state(f);
                s.first = f;
                out.add(s);
            }
            s.maxSpeed = Math.max(s.maxSpeed, f.speed);
            s.last = f;
        }
        return out;
    }

    /** The figures of a window of fixes, under the keys the summaries and the dashboard use. */
    static JSONObject summary(List<Fix> fx) throws JSONException {
        long[] time = new long[3];
        int max = 0, stops = 0;
        List<Seg> segs = segments(fx);
        for (int i = 0; i < segs.size(); i++) {
            Seg s = segs.get(i);
            time[s.state] += s.last.t - s.first.t;
            max = Math.max(max, s.maxSpeed);
            if (s.state == STOP && i > 0) {
                stops++;
            }
        }
        double dist = fx.isEmpty() ? 0 : fx.get(fx.size() - 1).odo - fx.get(0).odo;
        JSONObject o = new JSONObject();
        o.put("MaxSpeed", String.valueOf(max));
        o.put("TotalDistance", km(dist));
        o.put("TotalTravelTime", hms(time[MOVE]));
        o.put("TotalIdleTime", hms(time[IDLE]));
        o.put("TotalStopTime", hms(time[STOP]));
        o.put("EngineOnTime", hms(time[MOVE] + time[IDLE]));
        o.put("TotalStop", String.valueOf(stops));
        o.put("AverageSpeed", time[MOVE] == 0 ? "0.0" : String.format(Locale.US, "%.1f", dist / (time[MOVE] / 3600000.0)));
        return o;
    }

    // ---- geometry, times and formats

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static int bearing(double lat1, double lon1, double lat2, double lon2) {
        double y = Math.sin(Math.toRadians(lon2 - lon1)) * Math.cos(Math.toRadians(lat2));
        double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                - Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lon2 - lon1));
        return (int) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return (Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) * 60000L;
    }

    /** d/M/yyyy[ H:m[:s]], padded or not, in local time; dflt when empty or unreadable. */
    static long parse(String s, long dflt) {
        Matcher m = DATE.matcher(s == null ? "" : s.trim());
        if (!m.matches()) {
            return dflt;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(1)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        return c.getTimeInMillis();
    }

    static String fmt(String pattern, long t) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(t));
    }

    static String hms(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    static String deg(double v) {
        return String.format(Locale.US, "%.6f", v);
    }

    static String km(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
