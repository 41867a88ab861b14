// Routing, answers, login, home and the generic table engine of the company server stand-in.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static stubs.server.Db.num;
import static stubs.server.Db.obj;
import static stubs.server.Db.str;

class Api {
    interface H { Object handle(StubServer.Req r) throws Exception; }

    /** A plain table: its name, param=field pairs (a field ending in * is also a list filter), and the list action's shape. */
    static class Spec {
        final String table;
        final String[][] fields;
        Spec(String table, String map) {
            this.table = table;
            String[] pairs = map.isEmpty() ? new String[0] : map.split(" ");
            fields = new String[pairs.length][];
            for (int i = 0; i < pairs.length; i++) fields[i] = pairs[i].split(":");
        }
    }

    final StubServer server;
    final Db db;
    final Map<String, H> routes = new HashMap<>();
    final Map<String, Spec> specs = new HashMap<>();
    final ThreadLocal<JsonObject> user = new ThreadLocal<>();
    Goods goods;
    Whole whole;

    Api(StubServer server) {
        this.server = server;
        this.db = server.db;
        login();
        home();
        spec("brand", "brand", "key:brandname cgid:comgroup");
        spec("color", "color", "key:colorname");
        spec("size", "size", "key:sizename");
        spec("fabric", "fabric", "key:fabricname t:type* cgid:comgroup");
        spec("sort", "sort", "key:sortname t:sortlevel* up:uppersort* cgid:comgroup");
        spec("sizegroup", "sizegroup", "key:sizesname szs:sizes szsid:sizeids");
        spec("comgroup", "comgroup", "key:gname");
        spec("memgroup", "memgroup", "key:gname upg:upgrade dwg:downgrade");
        spec("supplier", "supplier", "key:supname cont:contact conat:contactat rmk:remark prov:province cty:city dist:district addr:addr");
        spec("commtpl", "commtpl", "key:tmplname tmpl:tmplcontent dft:isdefault* wt:weight");
        spec("mcharge", "mcharge", "key:rulename mgid:mgroup* m:charge g:gift p:per vch:voucher n:vnum act:operator");
        spec("voucher", "voucher", "key:vname tmn:turnover std:std pnt:point ctp:contype max:maxown pvd:provide day:valid prc:price psd:psdate ped:pedate usd:usdate ued:uedate act:operator st:stores");
        goods = new Goods(this);
        new Bills(this);
        whole = new Whole(this);
        new Sales(this);
        new People(this);
    }

    void on(String route, H h) { routes.put(route.toLowerCase(Locale.ROOT), h); }

    void spec(String ctl, String table, String map) { specs.put(ctl, new Spec(table, map)); }

    Object handle(StubServer.Req r) throws Exception {
        if (r.ctl.equals("upload")) return upload(r);
        String tkn = r.s("tkn");
        JsonObject u = tkn.isEmpty() ? null : db.find("user", "token", tkn);
        if (!tkn.isEmpty() && u == null && !r.act.equals("autologin")) return fail("你的帐号已在其他地方登录!");
        if (u == null) u = companyUser(r.any("com", "company", "Company"));
        user.set(u);
        H h = routes.get(r.act.isEmpty() ? r.ctl : r.ctl + "/" + r.act);
        if (h != null) return h.handle(r);
        Spec s = specs.get(r.ctl);
        if (s == null) return null;
        switch (r.act) {
            case "records": case "list": case "tpllist": return ok(page(r, filter(r, s)));
            case "add": return add(r, s);
            case "edit": return edit(r, s);
            case "del": case "delete": return del(r, s.table, r.any("id", "tid", "rid"));
        }
        return null;
    }

    JsonObject companyUser(String com) {
        for (JsonObject o : db.table("user")) if (com.equals(str(o, "company")) && "0".equals(str(o, "store"))) return o;
        return db.table("user").isEmpty() ? null : db.table("user").get(0);
    }

    JsonObject me() { return user.get(); }

    JsonObject company() { return db.byId("company", str(me(), "company")); }

    String account() { return me() == null ? "" : str(me(), "account"); }

    // ---- answers ----
    static JsonObject res(boolean success, String msg, int code, Object data) {
        JsonObject o = obj("success", success, "msg", msg, "code", code);
        Db.put(o, "data", data);
        return o;
    }

    static JsonObject ok(Object data) { return res(true, "操作成功", 1, data); }

    static JsonObject okMsg(String msg) { return res(true, msg, 1, ""); }

    static JsonObject fail(String msg) { return res(false, msg, 0, ""); }

    static JsonObject need(StubServer.Req r, String... keys) {
        for (String k : keys) if (!r.has(k)) return fail("缺少参数: " + k);
        return null;
    }

    /** pcapi answers: code 200 with data, 404 when empty, 201 for a write. */
    static JsonObject pc(int code, String msg, Object data) {
        JsonObject o = obj("code", code, "msg", msg, "success", code != 404 && code < 400);
        Db.put(o, "data", data);
        return o;
    }

    static JsonObject pcList(List<JsonObject> rows) {
        return rows.isEmpty() ? pc(404, "没有数据", new JsonArray()) : pc(200, "ok", Db.arr(rows));
    }

    // ---- generic table engine ----
    List<JsonObject> filter(StubServer.Req r, Spec s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : db.table(s.table)) {
            boolean keep = true;
            for (String[] f : s.fields)
                if (f[1].endsWith("*") && r.has(f[0]) && !r.s(f[0]).equals(str(o, f[1].replace("*", "")))) keep = false;
            if (keep && matches(o, r.s("key"))) out.add(o);
        }
        return out;
    }

    static boolean matches(JsonObject o, String key) {
        if (key == null || key.isEmpty()) return true;
        String k = key.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().toLowerCase(Locale.ROOT).contains(k)) return true;
        return false;
    }

    /** Paging by off/lmt, p/r (page from 0) or Page/PageNumber (page from 1). */
    static List<JsonObject> page(StubServer.Req r, List<JsonObject> rows) {
        int off, lmt;
        if (r.has("lmt")) { off = r.i("off", 0); lmt = r.i("lmt", 20); }
        else if (r.has("r")) { lmt = r.i("r", 20); off = r.i("p", 0) * lmt; }
        else if (r.has("PageNumber")) { lmt = r.i("PageNumber", 20); off = Math.max(0, r.i("Page", 1) - 1) * lmt; }
        else return rows;
        if (lmt <= 0) return rows;
        return rows.subList(Math.min(off, rows.size()), Math.min(off + lmt, rows.size()));
    }

    JsonObject apply(StubServer.Req r, Spec s, JsonObject row) {
        for (String[] f : s.fields) if (r.p.containsKey(f[0])) row.addProperty(f[1].replace("*", ""), r.s(f[0]));
        decorate(row);
        return row;
    }

    /** Fills the names that lists show beside the ids. */
    void decorate(JsonObject row) {
        name(row, "comgroup", "gname", "comgroup", "gname");
        name(row, "uppersort", "uppername", "sort", "sortname");
        name(row, "supplierid", "suppliername", "supplier", "supname");
        name(row, "store", "stname", "store", "stname");
        name(row, "mgroup", "gname", "memgroup", "gname");
    }

    void name(JsonObject row, String idField, String nameField, String table, String tableName) {
        JsonObject ref = db.byId(table, str(row, idField));
        if (ref != null) row.addProperty(nameField, str(ref, tableName));
    }

    Object add(StubServer.Req r, Spec s) {
        if (!r.has("key")) return fail("请填写名称");
        if (s.table.equals("voucher") && !(r.has("psd") && r.has("ped") && r.has("usd") && r.has("ued"))) return fail("请选择发放和使用日期");
        for (JsonObject o : db.table(s.table)) if (r.s("key").equals(str(o, s.fields[0][1])) && filterSame(r, s, o)) return fail("名称已存在");
        JsonObject row = apply(r, s, obj("jtime", now(), "ctime", now(), "status", "1", "company", r.any("com")));
        if (s.table.equals("sort")) Db.defaults(row, "comgroup=0", "uppersort=0", "uppername=", "gname=");
        if (s.table.equals("voucher")) { row.addProperty("claimed", 0); row.addProperty("ramain", r.s("pvd")); }
        db.add(s.table, row);
        oneDefault(s, row);
        return res(true, "添加成功", 1, row);
    }

    private boolean filterSame(StubServer.Req r, Spec s, JsonObject o) {
        for (String[] f : s.fields) if (f[1].endsWith("*") && r.has(f[0]) && !r.s(f[0]).equals(str(o, f[1].replace("*", "")))) return false;
        return true;
    }

    Object edit(StubServer.Req r, Spec s) {
        JsonObject row = db.byId(s.table, r.any("id", "tid"));
        if (row == null) return fail("记录不存在");
        apply(r, s, row);
        oneDefault(s, row);
        return res(true, "修改成功", 1, row);
    }

    /** A goods template set as default takes the flag from the others; charge rules keep the numbers their readers need. */
    void oneDefault(Spec s, JsonObject row) {
        if (s.table.equals("mcharge")) {
            for (String k : new String[]{"voucher", "vnum", "cnt"}) if (num(row, k) == 0) row.addProperty(k, 0);
            if (!row.has("stdate")) row.addProperty("stdate", today());
            if (!row.has("enddate")) row.addProperty("enddate", "");
            row.addProperty("status", 1);
        }
        if (s.table.equals("voucher")) {
            for (String k : new String[]{"point", "maxown", "valid", "provide", "mergesame"}) if (num(row, k) == 0) row.addProperty(k, 0);
            row.addProperty("price", money(num(row, "price")));
        }
        if (s.table.equals("commtpl") && "1".equals(str(row, "isdefault")))
            for (JsonObject o : db.table("commtpl")) if (o != row) o.addProperty("isdefault", "0");
    }

    Object del(StubServer.Req r, String table, String id) {
        JsonObject row = db.byId(table, id);
        if (row == null) return fail("记录不存在");
        db.table(table).remove(row);
        return okMsg("删除成功");
    }

    // ---- login ----
    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private void login() {
        on("version", r -> { // the newest published build: the last row of "version"
            List<JsonObject> v = db.table("version");
            return ok(v.isEmpty() ? obj("Major", 0, "Build", "", "enforce", 0) : v.get(v.size() - 1));
        });
        on("userlogin/userloginpre", r -> {
            JsonObject miss = need(r, "act", "pwd");
            if (miss != null) return miss;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : db.table("user"))
                if (r.s("act").equals(str(u, "account")) || r.s("act").equals(str(u, "customizedaccount"))) found.add(u);
            if (found.isEmpty()) return fail("账号不存在");
            List<JsonObject> good = new ArrayList<>();
            for (JsonObject u : found) if (r.s("pwd").equalsIgnoreCase(str(u, "pwd"))) good.add(u);
            if (good.isEmpty()) return fail("密码错误");
            if ("Forbidden".equals(str(good.get(0), "status"))) return fail("账号已锁定");
            if (good.size() == 1) return loginAnswer(good.get(0), r.s("device"));
            JsonArray list = new JsonArray();
            for (JsonObject u : good) {
                JsonObject c = db.byId("company", str(u, "company"));
                list.add(obj("url", server.getBaseUrl(), "db", str(c, "db"), "account", str(u, "account"), "pwd", str(u, "pwd"),
                        "site", str(c, "site"), "crmCom", str(u, "company"), "crmStore", str(u, "store"), "comname", str(c, "comname"),
                        "stname", stname(str(u, "store")), "device", r.s("device"), "customizedaccount", str(u, "customizedaccount"),
                        "nickname", str(u, "nickname")));
            }
            return res(true, "请选择账号", 2, list);
        });
        on("userlogin/defaultaccountlogin", r -> {
            JsonObject miss = need(r, "info");
            if (miss != null) return miss;
            JsonObject info = JsonParser.parseString(r.s("info")).getAsJsonObject();
            for (JsonObject u : db.table("user"))
                if (str(u, "account").equals(str(info, "account")) && str(u, "company").equals(str(info, "crmCom"))
                        && (!info.has("crmStore") || str(u, "store").equals(str(info, "crmStore")))
                        && String.valueOf(str(info, "pwd")).equalsIgnoreCase(str(u, "pwd")))
                    return loginAnswer(u, str(info, "device"));
            return fail("密码错误");
        });
        on("userlogin/autologin", r -> {
            JsonObject u = r.has("tkn") ? db.find("user", "token", r.s("tkn")) : null;
            if (u == null) return fail("你的帐号已在其他地方登录!");
            return loginAnswer(u, r.s("device"));
        });
        on("ucenter/upwd", r -> {
            JsonObject miss = need(r, "id", "pwd", "key");
            if (miss != null) return miss;
            JsonObject u = db.byId("user", r.s("id"));
            if (u == null) return fail("账号不存在");
            if (!r.s("pwd").equalsIgnoreCase(str(u, "pwd"))) return fail("原密码错误");
            u.addProperty("pwd", r.s("key").toLowerCase(Locale.ROOT));
            return okMsg("密码修改成功");
        });
    }

    String stname(String store) {
        JsonObject s = db.byId("store", store);
        return s == null ? "" : str(s, "stname");
    }

    JsonObject loginAnswer(JsonObject u, String device) {
        if (str(u, "token") == null || str(u, "token").isEmpty()) u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        if (device != null && !device.isEmpty()) u.addProperty("device", device);
        JsonObject c = db.byId("company", str(u, "company"));
        JsonObject info = u.deepCopy();
        info.remove("pwd");
        info.addProperty("comname", str(c, "comname"));
        info.addProperty("stname", "0".equals(str(u, "store")) ? str(c, "comname") : stname(str(u, "store")));
        JsonObject st = storeSetting(str(u, "store"), c);
        if (!info.has("sectionprice")) info.addProperty("sectionprice", str(st, "sectionprice"));
        return res(true, "登录成功", 1, obj("UserInfo", info.toString(), "AttachmentUrl", server.getBaseUrl(), "Url", server.getBaseUrl(),
                "CompanyType", (int) num(c, "CompanyType"), "CompanySetting", c.getAsJsonObject("CompanySetting").toString(), "StoreSetting", st.toString()));
    }

    JsonObject storeSetting(String store, JsonObject c) {
        JsonObject s = db.byId("store", store);
        if (s == null) s = c.getAsJsonObject("HeadOffice");
        JsonObject st = s.deepCopy();
        st.addProperty("company", str(c, "id"));
        return st;
    }

    // ---- home tab ----
    private void home() {
        on("media/records", r -> ok(Db.arr(db.table("media"))));
        on("notice/records", r -> {
            List<JsonObject> mine = notices(r.s("id"));
            return ok(Db.arr(page(r, mine)));
        });
        on("notice/unread", r -> {
            int n = 0;
            for (JsonObject o : notices(r.s("id"))) if ("1".equals(str(o, "status"))) n++;
            return ok(n);
        });
        on("notice/read", r -> {
            JsonObject o = db.find("notice", "msgid", r.s("id"));
            if (o == null) return fail("消息不存在");
            o.addProperty("status", "0");
            return okMsg("已读");
        });
        on("notice/del", r -> {
            JsonObject o = db.find("notice", "msgid", r.s("id"));
            if (o == null) return fail("消息不存在");
            db.table("notice").remove(o);
            return okMsg("删除成功");
        });
        on("home/tobe", r -> {
            String st = r.s("st");
            boolean all = st.isEmpty() || st.equals("0");
            String today = today();
            JsonObject retail = sumBills("retail", all, st, today, "money", "num");
            JsonObject whole = sumBills("whole", all, st, today, "money", "num");
            JsonObject notify = new JsonObject();
            notify.addProperty("578", expiring(all, st));
            notify.addProperty("576", birthdays(today));
            notify.addProperty("521", waiting("instock", "Submit", "store", all, st));
            notify.addProperty("522", waiting("allocate", "Submit", "instore", all, st));
            notify.addProperty("525", waiting("restock", "Submit", "store", all, st));
            return ok(obj("Retail", retail, "Whole", whole, "Notify", notify));
        });
    }

    /** The user's notices, newest first. */
    List<JsonObject> notices(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : db.table("notice")) if (!o.has("uid") || uid.isEmpty() || uid.equals(str(o, "uid"))) out.add(o);
        out.sort((a, b) -> String.valueOf(str(b, "sendtime")).compareTo(String.valueOf(str(a, "sendtime"))));
        return out;
    }

    JsonObject sumBills(String table, boolean all, String st, String day, String moneyF, String numF) {
        int bills = 0;
        double money = 0, sold = 0;
        for (JsonObject b : db.table(table)) {
            if (!all && !st.equals(str(b, "store"))) continue;
            if (!String.valueOf(str(b, "ctime")).startsWith(day) || "Invalid".equals(str(b, "status"))) continue;
            if (table.equals("whole") && num(b, "bstatus") != 3) continue;
            bills++;
            money += num(b, moneyF);
            sold += num(b, numF);
        }
        return obj("bill", bills, "money", money(money), "sold", String.valueOf((int) sold));
    }

    /** Days until the soonest store expiry the user sees, when it is within 30 days; else 0. */
    int expiring(boolean all, String st) {
        long soonest = 0;
        for (JsonObject s : db.table("store")) {
            if (str(s, "expiredate") == null || !(all || st.equals(str(s, "id")))) continue;
            long d = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.parse(str(s, "expiredate").substring(0, 10)));
            if (d >= 1 && d <= 30 && (soonest == 0 || d < soonest)) soonest = d;
        }
        return (int) soonest;
    }

    int birthdays(String today) {
        int n = 0;
        for (JsonObject m : db.table("member")) {
            String b = str(m, "birthday");
            if (b != null && b.length() >= 10 && b.substring(5, 10).equals(today.substring(5, 10))) n++;
        }
        return n;
    }

    int waiting(String table, String status, String storeField, boolean all, String st) {
        int n = 0;
        for (JsonObject b : db.table(table)) if (status.equals(str(b, "status")) && (all || st.equals(str(b, storeField)))) n++;
        return n;
    }

    // ---- uploads ----
    Object upload(StubServer.Req r) {
        if (!r.raw && r.body.length == 0) return "";
        if (r.body.length > 1024 * 1024) return "图片大小不能大于1M";
        String key = "/upload/" + db.nextId() + ".jpg";
        db.images.put(key, r.body);
        return key;
    }

    JsonArray staff(String st) {
        JsonArray a = new JsonArray();
        for (JsonObject u : db.table("user"))
            if (st.isEmpty() || st.equals("0") || st.equals(str(u, "store")) || "0".equals(str(u, "store")))
                a.add(obj("id", (int) num(u, "id"), "account", str(u, "account"), "nickname", str(u, "nickname"), "name", str(u, "nickname")));
        return a;
    }

    // ---- small helpers ----
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

    static String base64(String text) throws Exception { return Base64.getEncoder().encodeToString(text.getBytes("UTF-8")); }

    /** Inclusive date test on the first 10 characters; empty bounds pass. */
    static boolean inDates(String time, String ds, String de) {
        if (time == null) return ds.isEmpty() && de.isEmpty();
        String d = time.length() >= 10 ? time.substring(0, 10) : time;
        return (ds.isEmpty() || d.compareTo(ds.substring(0, Math.min(10, ds.length()))) >= 0)
                && (de.isEmpty() || d.compareTo(de.substring(0, Math.min(10, de.length()))) <= 0);
    }

    /** "start@end" ranges as the callers send them. */
    static String[] range(String s) {
        if (s == null || s.isEmpty()) return new String[]{"", ""};
        String[] p = s.split("@", -1);
        return new String[]{p[0].trim(), p.length > 1 ? p[1].trim() : ""};
    }

    static JsonArray json(String s) {
        if (s == null || s.isEmpty()) return new JsonArray();
        JsonElement e = JsonParser.parseString(s);
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    static JsonObject jobj(String s) {
        if (s == null || s.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(s);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}
