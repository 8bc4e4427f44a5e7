// Stand-in for the platform's backend: its in-memory state, loaded from seed.json, and small JSON helpers.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Store {
    static final Gson GSON = new Gson();

    /** An error reply: the app shows msg (600 sends it back to the login screen). */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(500, msg);
        }
    }

    final Map<String, JsonArray> tables = new HashMap<>();
    JsonObject settings, version, phoneAll;
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    int nextId;
    long now0;

    Store() {
        reset();
    }

    void reset() {
        JsonObject seed;
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("standin/server/seed.json not readable", e);
        }
        tables.clear();
        tokens.clear();
        captchas.clear();
        nextId = 1000;
        now0 = System.currentTimeMillis();
        settings = seed.getAsJsonObject("settings");
        version = seed.getAsJsonObject("version");
        phoneAll = seed.getAsJsonObject("phoneAll");
        for (String k : seed.keySet()) if (seed.get(k).isJsonArray()) tables.put(k, seed.getAsJsonArray(k));
        for (JsonObject t : rows("trips", x -> true)) {
            JsonObject shift = shift(i(t, "shiftId"));
            t.addProperty("lineId", i(shift, "lineId"));
            t.addProperty("date", day(i(t, "day")));
            t.remove("day");
        }
        JsonArray places = table("places"), users = table("users");
        for (JsonObject o : rows("orders", x -> true)) {
            JsonObject s = places.get(o.remove("s").getAsInt()).getAsJsonObject();
            JsonObject e = places.get(o.remove("e").getAsInt()).getAsJsonObject();
            JsonObject u = users.get(o.remove("user").getAsInt()).getAsJsonObject();
            put(o, "startAddress", s.get("name"), "startLat", s.get("lat"), "startLon", s.get("lon"),
                    "endAddress", e.get("name"), "endLat", e.get("lat"), "endLon", e.get("lon"),
                    "nickName", u.get("nickName"), "phone", u.get("phone"), "historyNum", u.get("historyNum"));
            if (o.has("tripId")) {
                JsonObject t = row("trips", i(o, "tripId"));
                o.addProperty("lineId", i(t, "lineId"));
                o.addProperty("travelTime", s(t, "date") + " " + s(shift(i(t, "shiftId")), "time") + ":00");
            } else {
                o.addProperty("travelTime", time(i(o, "in")));
            }
            o.remove("in");
            if (o.has("arrive")) o.addProperty("arriveTime", time(o.remove("arrive").getAsInt()));
            if (o.has("board")) o.addProperty("boardTime", time(o.remove("board").getAsInt()));
            defaults(o);
        }
    }

    /** Fields every order row carries, so the app's non-null reads always find a value. */
    void defaults(JsonObject o) {
        Object[] d = {"reservation", 1, "reassign", 0, "label", "", "remark", "", "tipMoney", 0.0, "orderMoney", 0.0,
                "payMoney", 0.0, "peopleNumber", 1, "seatNumber", "", "cargoType", "", "differenceMoney", "0.00",
                "payManner", 1, "cancelUser", "", "cancelReason", "", "cancelRemark", "", "cancelPayMoney", 0.0,
                "arriveTime", "", "driverId", 0, "sort", i(o, "id")};
        for (int k = 0; k < d.length; k += 2) if (!o.has((String) d[k])) put(o, d[k], d[k + 1]);
        if (d(o, "orderMoney") == 0 && d(o, "payMoney") > 0) o.addProperty("orderMoney", d(o, "payMoney"));
        if (i(o, "orderType") <= 2 && i(o, "state") >= 6 && i(o, "state") <= 9 && !o.has("fees")) { // a finished ride has its fare
            o.add("fees", Backend.fees(o));
            if (d(o, "orderMoney") == 0) o.addProperty("orderMoney", round2(d(o.getAsJsonObject("fees"), "total") + d(o, "tipMoney")));
        }
        if (d(o, "orderMoney") == 0 && i(o, "orderType") >= 4) // cargo and charter: a fare by distance
            o.addProperty("orderMoney", round2(10 + 2 * km(d(o, "startLon"), d(o, "startLat"), d(o, "endLon"), d(o, "endLat"))));
    }

    // ---- tables

    JsonArray table(String name) {
        JsonArray t = tables.get(name);
        if (t == null) throw new Fail("没有这个表: " + name);
        return t;
    }

    List<JsonObject> rows(String table, Predicate<JsonObject> where) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) if (where.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject row(String table, int id) {
        for (JsonElement e : table(table)) if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    JsonObject add(String table, JsonObject r) {
        if (!r.has("id")) r.addProperty("id", ++nextId);
        table(table).add(r);
        return r;
    }

    boolean remove(String table, JsonObject r) {
        return table(table).remove(r);
    }

    JsonObject shift(int id) {
        for (JsonObject l : rows("lines", x -> true))
            for (JsonElement e : l.getAsJsonArray("shifts")) {
                JsonObject s = e.getAsJsonObject();
                if (i(s, "id") == id) {
                    s.addProperty("lineId", i(l, "id"));
                    return s;
                }
            }
        return null;
    }

    JsonObject driverByPhone(String phone) {
        List<JsonObject> l = rows("drivers", d -> s(d, "phone").equals(phone));
        return l.isEmpty() ? null : l.get(0);
    }

    // ---- time

    static String fmt(String pattern, long t) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    String time(int minutesFromStart) {
        return fmt("yyyy-MM-dd HH:mm:ss", now0 + minutesFromStart * 60000L);
    }

    static String now() {
        return fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    static String day(int daysFromToday) {
        return fmt("yyyy-MM-dd", System.currentTimeMillis() + daysFromToday * 86400000L);
    }

    static long parse(String t) {
        try {
            return new SimpleDateFormat(t.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(t).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- JSON helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static JsonElement json(Object v) {
        if (v == null) return com.google.gson.JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], json(kv[k + 1]));
        return o;
    }

    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k));
        return r;
    }

    /** Distance in km between two lon/lat points. */
    static double km(double lon1, double lat1, double lon2, double lat2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lon2 - lon1) * r / 2);
        return 12742 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }
}
