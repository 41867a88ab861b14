// In-memory tables of the company server stand-in, seeded from seed.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db {
    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** Stock by "store@citem". */
    final Map<String, Integer> stock = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    int seq = 1000;

    void load(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tables").entrySet()) {
            List<JsonObject> rows = table(e.getKey());
            for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(today(r).getAsJsonObject());
        }
        if (seed.has("stock")) for (JsonElement e : seed.getAsJsonArray("stock")) {
            JsonObject o = e.getAsJsonObject();
            moveStock(o.get("store").getAsInt(), o.get("citem").getAsString(), o.get("num").getAsInt());
        }
    }

    /** Seed times written "TODAY hh:mm:ss" (the day's first seconds, before any bill a run makes at any hour) are dated at start, so the Home figures show the seeded bills. */
    static JsonElement today(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("TODAY"))
            return new JsonPrimitive(e.getAsString().replace("TODAY", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(today(x.getValue()));
        if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, today(e.getAsJsonArray().get(i)));
        return e;
    }

    public List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) tables.put(name, t = new ArrayList<>());
        return t;
    }

    public synchronized JsonObject find(String table, String field, String value) {
        if (value == null) return null;
        for (JsonObject o : table(table)) if (value.equals(str(o, field))) return o;
        return null;
    }

    public JsonObject byId(String table, String id) { return find(table, "id", id); }

    JsonObject add(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", ++seq);
        table(table).add(row);
        return row;
    }

    int nextId() { return ++seq; }

    public int stockOf(int store, String citem) {
        if (store == 0) {
            int sum = 0;
            for (Map.Entry<String, Integer> e : stock.entrySet()) if (e.getKey().endsWith("@" + citem)) sum += e.getValue();
            return sum;
        }
        Integer n = stock.get(store + "@" + citem);
        return n == null ? 0 : n;
    }

    void moveStock(int store, String citem, int delta) {
        stock.put(store + "@" + citem, stockOf(store, citem) + delta);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String k) {
        try { String s = str(o, k); return s == null || s.isEmpty() ? 0 : Double.parseDouble(s); } catch (NumberFormatException e) { return 0; }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, com.google.gson.JsonNull.INSTANCE);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof List) { JsonArray a = new JsonArray(); for (Object x : (List<?>) v) a.add((JsonElement) x); o.add(k, a); }
        else if (v instanceof Number) o.add(k, new JsonPrimitive((Number) v));
        else if (v instanceof Boolean) o.add(k, new JsonPrimitive((Boolean) v));
        else o.addProperty(k, v.toString());
    }

    /** Id fields that the callers read as numbers: an empty one is written as null. */
    static final java.util.Set<String> IDS = new java.util.HashSet<>(java.util.Arrays.asList("id", "sid", "citem", "store", "customer", "shop",
            "instore", "outstore", "supplierid", "comgroup", "mgroup", "membergroup", "ms", "cardid", "vip", "roleid", "brandid", "topsortid",
            "secsortid", "subsortid", "fabricid", "liningid", "fillerid", "uppersort", "cnum", "bstatus", "bill", "bills", "curstock"));

    /** Whole numbers are written without ".0", as the callers parse some of them as text. */
    static JsonElement tidy(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            if (d == Math.rint(d) && Math.abs(d) < 1e15) return new JsonPrimitive((long) d);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                JsonElement v = x.getValue();
                if (IDS.contains(x.getKey()) && v.isJsonPrimitive() && v.getAsString().isEmpty()) x.setValue(com.google.gson.JsonNull.INSTANCE);
                else x.setValue(tidy(v));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, tidy(a.get(i)));
        }
        return e;
    }

    /** Fills keys that strict readers (org.json getString/getInt) need: "k=v" pairs, set when missing or empty. */
    static JsonObject defaults(JsonObject o, String... kv) {
        for (String p : kv) {
            int i = p.indexOf('=');
            String k = p.substring(0, i), v = p.substring(i + 1);
            String cur = str(o, k);
            if (cur == null || cur.isEmpty()) {
                if (v.matches("-?\\d+")) o.addProperty(k, Long.parseLong(v)); else o.addProperty(k, v);
            }
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }
}
