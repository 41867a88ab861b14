// Goods, colour/size items, stores and stock queries of the company server stand-in.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static stubs.server.Api.fail;
import static stubs.server.Api.ok;
import static stubs.server.Api.okMsg;
import static stubs.server.Api.page;
import static stubs.server.Api.res;
import static stubs.server.Db.num;
import static stubs.server.Db.obj;
import static stubs.server.Db.str;

class Goods {
    final Api api;
    final Db db;

    /** Commodity/add and edit: param -> field. */
    static final String[][] FIELDS = {{"key", "commcode"}, {"name", "commname"}, {"raw", "rawcode"}, {"cgid", "comgroup"},
            {"top", "topsortid"}, {"topn", "topsort"}, {"sec", "secsortid"}, {"secn", "secsort"}, {"sub", "subsortid"}, {"subn", "subsort"},
            {"sup", "supplierid"}, {"supn", "suppliername"}, {"brd", "brandid"}, {"brdn", "brandname"}, {"yr", "cyear"}, {"ss", "season"},
            {"fbr", "fabricid"}, {"fbrn", "fabricname"}, {"ln", "liningid"}, {"lnn", "liningname"}, {"fl", "fillerid"}, {"fln", "fillername"},
            {"img", "image"}, {"cost", "cost"}, {"pa", "retailprice"}, {"pb", "retailpriceb"}, {"rmk", "remark"}, {"gd", "gender"},
            {"tag", "tag"}, {"eware", "eware"}, {"cmsrate", "cmsrate"}, {"sts", "status"}};

    Goods(Api api) {
        this.api = api;
        this.db = api.db;
        api.on("commodity/add", r -> save(r, null));
        api.on("commodity/edit", r -> {
            JsonObject g = db.byId("commodity", r.s("id"));
            return g == null ? fail("商品不存在") : save(r, g);
        });
        api.on("commodity/del", r -> {
            JsonObject g = db.byId("commodity", r.s("id"));
            if (g == null) return fail("商品不存在");
            db.table("commodity").remove(g);
            return okMsg("删除成功");
        });
        api.on("commodity/records", r -> ok(list(r, r.s("st"))));
        api.on("allocate/clist", r -> ok(list(r, r.s("st"))));
        api.on("retail/comlist", r -> ok(list(r, r.s("st"))));
        api.on("commodity/cinfo", r -> {
            JsonObject g = db.byId("commodity", r.s("id"));
            return g == null ? fail("商品不存在") : ok(out(g, store(r)));
        });
        api.on("allocate/cinfo", r -> {
            JsonObject g = db.byId("commodity", r.s("id"));
            if (g == null) return fail("商品不存在");
            JsonArray a = new JsonArray();
            a.add(out(g, store(r)));
            return ok(a);
        });
        api.on("retail/comstock", r -> {
            JsonObject g = db.byId("commodity", r.s("id"));
            if (g == null) return fail("商品不存在");
            JsonObject o = out(g, store(r));
            for (com.google.gson.JsonElement e : o.getAsJsonArray("item")) e.getAsJsonObject().addProperty("cnum", str(e.getAsJsonObject(), "stock"));
            return ok(o);
        });
        api.on("commodity/scan", r -> {
            JsonObject g = scan(r.s("key"), store(r));
            return g == null ? fail("没有找到该商品") : ok(g);
        });
        api.on("retail/scancode", r -> {
            JsonArray rows = new JsonArray();
            String key = r.s("key");
            for (JsonObject sku : db.table("sku")) {
                JsonObject g = db.byId("commodity", str(sku, "comm"));
                if (g == null || !(key.equals(str(sku, "barcode")) || key.equalsIgnoreCase(str(g, "commcode")))) continue;
                rows.add(obj("id", (int) num(g, "id"), "image", str(g, "image"), "commcode", str(g, "commcode"), "commname", str(g, "commname"),
                        "price", price(g), "citem", str(sku, "id"), "colorname", str(sku, "colorname"), "sizename", str(sku, "sizename"),
                        "stock", db.stockOf(store(r), str(sku, "id")), "cnum", 1, "prom", new JsonArray()));
            }
            return ok(rows);
        });
        api.on("commodity/upimg", r -> {
            JsonObject g = db.byId("commodity", r.s("id"));
            if (g == null) return fail("商品不存在");
            if (!r.has("key")) return fail("缺少图片");
            g.addProperty("image", r.s("key"));
            return okMsg("上传成功");
        });
        api.on("commodity/cattr", r -> {
            TreeSet<String> years = new TreeSet<>();
            for (JsonObject g : db.table("commodity")) if (str(g, "cyear") != null) years.add(str(g, "cyear"));
            JsonArray a = new JsonArray();
            for (String y : years.descendingSet()) a.add(obj("cyear", y));
            return ok(a);
        });
        api.on("sort/sortall", r -> {
            JsonObject o = new JsonObject();
            String[][] lv = {{"Top", "TopSort"}, {"Sec", "SecSort"}, {"Sub", "SubSort"}};
            for (String[] l : lv) {
                JsonArray a = new JsonArray();
                for (JsonObject s : db.table("sort")) if (l[1].equals(str(s, "sortlevel")) && Api.matches(s, r.s("key"))) a.add(s);
                o.add(l[0], a);
            }
            return ok(o);
        });
        api.on("tplcomm/comtpllist", r -> ok(Db.arr(db.table("commtpl"))));
        stores();
        stockQueries();
    }

    int store(StubServer.Req r) {
        String st = r.any("st", "store");
        try { return st.isEmpty() ? 0 : Integer.parseInt(st); } catch (NumberFormatException e) { return 0; }
    }

    String price(JsonObject g) {
        JsonObject u = api.me();
        return "PriceB".equals(str(u, "sectionprice")) ? str(g, "retailpriceb") : str(g, "retailprice");
    }

    List<JsonObject> skus(String comm) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : db.table("sku")) if (comm.equals(str(s, "comm"))) out.add(s);
        return out;
    }

    /** A goods row as GoodsEntity: items string, item[] colour/size rows with stock, totals. */
    JsonObject out(JsonObject g, int store) {
        JsonObject o = g.deepCopy();
        StringBuilder items = new StringBuilder();
        JsonArray item = new JsonArray();
        TreeSet<String> colors = new TreeSet<>(), sizes = new TreeSet<>();
        int total = 0;
        for (JsonObject s : skus(str(g, "id"))) {
            String citem = str(s, "id");
            int n = db.stockOf(store, citem);
            total += n;
            if (items.length() > 0) items.append(',');
            items.append(citem).append('^').append(str(s, "colorid")).append('^').append(str(s, "colorname")).append('^')
                    .append(str(s, "sizeid")).append('^').append(str(s, "sizename")).append('^').append(str(s, "barcode"));
            item.add(obj("id", citem, "citem", citem, "colorname", str(s, "colorname"), "sizename", str(s, "sizename"), "barcode", str(s, "barcode"),
                    "stock", n, "curstock", n, "cnum", "0", "prom", new JsonArray()));
            colors.add(str(s, "colorname"));
            sizes.add(str(s, "sizename"));
        }
        o.addProperty("items", items.toString());
        o.add("item", item);
        o.addProperty("colors", String.join(",", colors));
        o.addProperty("sizes", String.join(",", sizes));
        o.addProperty("stock", total);
        o.addProperty("curstock", total);
        o.addProperty("num", total);
        o.addProperty("price", price(g));
        o.addProperty("pa", str(g, "retailprice"));
        o.addProperty("pb", str(g, "retailpriceb"));
        o.addProperty("rp", price(g));
        o.addProperty("curcost", str(g, "cost"));
        if (!o.has("eware")) o.addProperty("eware", "0");
        return o;
    }

    JsonArray list(StubServer.Req r, String st) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : db.table("commodity")) if (Api.matches(g, r.s("key"))) rows.add(g);
        JsonArray a = new JsonArray();
        int store = st.isEmpty() ? 0 : Integer.parseInt(st);
        for (JsonObject g : page(r, rows)) a.add(out(g, store));
        return a;
    }

    /** A barcode gives the goods with that one item counted once; a goods code gives all its items. */
    JsonObject scan(String key, int store) {
        JsonObject sku = db.find("sku", "barcode", key);
        JsonObject g = sku != null ? db.byId("commodity", str(sku, "comm")) : db.find("commodity", "commcode", key);
        if (g == null) return null;
        JsonObject o = out(g, store);
        if (sku != null) {
            JsonArray one = new JsonArray();
            for (com.google.gson.JsonElement e : o.getAsJsonArray("item"))
                if (str(e.getAsJsonObject(), "citem").equals(str(sku, "id"))) { e.getAsJsonObject().addProperty("cnum", 1); one.add(e); }
            o.add("item", one);
        }
        return o;
    }

    Object save(StubServer.Req r, JsonObject g) {
        if (!r.has("key")) return fail("请填写货号");
        if (!r.has("item") && g == null) return fail("请选择颜色尺码");
        JsonObject same = db.find("commodity", "commcode", r.s("key"));
        if (same != null && same != g) return fail("货号已存在");
        boolean add = g == null;
        if (add) g = obj("ctime", Api.now(), "status", "1", "image", "");
        for (String[] f : FIELDS) if (r.p.containsKey(f[0])) g.addProperty(f[1], r.s(f[0]));
        for (String k : new String[]{"brandid", "topsortid", "secsortid", "subsortid", "fabricid", "liningid", "fillerid", "supplierid", "comgroup"})
            if (g.has(k) && !str(g, k).matches("\\d+")) g.addProperty(k, 0); // id columns: none (empty or "null") is 0
        if (!g.has("commname") || str(g, "commname").isEmpty()) g.addProperty("commname", r.s("key"));
        api.decorate(g);
        if (add) db.add("commodity", g);
        for (String it : r.s("item").split(",")) {
            String[] p = it.split("@", -1);
            if (p.length < 4) continue;
            boolean have = false;
            for (JsonObject s : skus(str(g, "id"))) if (p[0].equals(str(s, "colorid")) && p[2].equals(str(s, "sizeid"))) have = true;
            if (have) continue;
            String code = p.length > 4 && !p[4].isEmpty() ? p[4] : str(g, "commcode") + p[0] + p[2];
            db.add("sku", obj("comm", str(g, "id"), "colorid", p[0], "colorname", p[1], "sizeid", p[2], "sizename", p[3], "barcode", code));
        }
        return res(true, add ? "添加成功" : "修改成功", 1, out(g, 0));
    }

    // ---- stores ----
    private void stores() {
        Api.H records = r -> {
            List<JsonObject> rows = new ArrayList<>();
            String lt = r.s("lt");
            String[] rg = Api.range(r.s("rgd")), ex = Api.range(r.s("exd"));
            for (JsonObject s : db.table("store")) {
                if (r.has("mgid") && !r.s("mgid").equals(str(s, "membergroup"))) continue;
                if (r.has("cgid") && !r.s("cgid").equals(str(s, "comgroup"))) continue;
                if (!Api.inDates(str(s, "jtime"), rg[0], rg[1]) || !Api.inDates(str(s, "expiredate"), ex[0], ex[1])) continue;
                if (lt.equals("4")) {
                    String limit = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 30L * 86400000));
                    if (str(s, "expiredate") == null || str(s, "expiredate").compareTo(limit) > 0) continue;
                }
                if (Api.matches(s, r.s("key"))) rows.add(s);
            }
            return ok(Db.arr(page(r, rows)));
        };
        api.on("store/records", records);
        api.on("store/add", r -> {
            if (!r.has("key")) return fail("请填写店铺名称");
            if (db.find("store", "stname", r.s("key")) != null) return fail("店铺名称已存在");
            JsonObject s = obj("stname", r.s("key"), "remark", r.s("rmk"), "jtime", Api.today(), "expiredate", nextYear(), "switch", "1");
            for (String k : new String[]{"contact", "addr", "setting"})
                for (Map.Entry<String, com.google.gson.JsonElement> e : Api.jobj(r.s(k)).entrySet()) s.add(e.getKey(), e.getValue());
            api.name(s, "comgroup", "comgname", "comgroup", "gname");
            api.name(s, "membergroup", "membergname", "memgroup", "gname");
            db.add("store", s);
            s.add("crmid", s.get("id")); // as the seeded stores: its CRM id is its own
            return res(true, "添加成功", 1, s);
        });
        api.on("store/edit", r -> {
            JsonObject info = Api.jobj(r.s("info"));
            JsonObject s = db.byId("store", str(info, "id"));
            if (s == null) return fail("店铺不存在");
            for (Map.Entry<String, com.google.gson.JsonElement> e : info.entrySet()) if (!e.getKey().equals("id")) s.add(e.getKey(), e.getValue());
            return res(true, "修改成功", 1, s);
        });
    }

    static String nextYear() { return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 365L * 86400000)); }

    // ---- stock queries ----
    /** Sold count of one item (optionally in one store, between two dates) from the retail and wholesale bills. */
    int sold(String citem, int store, String ds, String de) {
        int n = 0;
        for (String t : new String[]{"retail", "whole"})
            for (JsonObject b : db.table(t)) {
                if ((store != 0 && store != (int) num(b, "store")) || !Api.inDates(str(b, "ctime"), ds, de)) continue;
                if ("Invalid".equals(str(b, "status")) || (t.equals("whole") && num(b, "bstatus") != 3)) continue;
                for (com.google.gson.JsonElement e : b.getAsJsonArray("lines"))
                    if (citem.equals(str(e.getAsJsonObject(), "citem"))) n += (int) num(e.getAsJsonObject(), "num");
            }
        return n;
    }

    /** The key of a goods row by the stock query's dimension (t = search type + 1). */
    static String[] dim(JsonObject g, JsonObject sku, int store, int t) {
        switch (t) {
            case 2: return new String[]{str(g, "brandid"), str(g, "brandname")};
            case 3: return new String[]{str(g, "topsortid"), str(g, "topsort")};
            case 4: return new String[]{str(g, "cyear") + str(g, "season"), str(g, "cyear") + " " + str(g, "season")};
            case 5: return new String[]{str(g, "supplierid"), str(g, "suppliername")};
            case 6: return new String[]{String.valueOf(store), String.valueOf(store)};
            case 7: return new String[]{str(sku, "colorid"), str(sku, "colorname")};
            case 8: return new String[]{str(sku, "sizeid"), str(sku, "sizename")};
            default: return new String[]{str(g, "id"), str(g, "commcode")};
        }
    }

    List<Integer> storeIds(String st) {
        List<Integer> out = new ArrayList<>();
        if (st.isEmpty() || st.equals("0")) for (JsonObject s : db.table("store")) out.add((int) num(s, "id"));
        else for (String s : st.split(",")) if (!s.trim().isEmpty()) out.add(Integer.parseInt(s.trim()));
        return out;
    }

    private void stockQueries() {
        Api.H byDim = r -> {
            int t = r.has("id") ? 6 : r.i("t", 1);
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            double sumNum = 0, sumSold = 0, sumMoney = 0, sumCost = 0, neg = 0, negMoney = 0, negCost = 0;
            for (int store : storeIds(r.s("st")))
                for (JsonObject sku : db.table("sku")) {
                    JsonObject g = db.byId("commodity", str(sku, "comm"));
                    if (g == null || (r.has("cgid") && !("," + r.s("cgid") + ",").contains("," + str(g, "comgroup") + ","))) continue;
                    String[] k = dim(g, sku, store, t);
                    if (r.has("id") && !r.s("id").equals(str(g, "id"))) continue;
                    if (t == 6) k[1] = api.stname(k[0]);
                    if (r.has("ss") && !("," + r.s("ss") + ",").contains("," + str(g, "season") + ",")) continue;
                    if (r.has("yr") && !("," + r.s("yr") + ",").contains("," + str(g, "cyear") + ",")) continue;
                    if (r.s("sts").equals("1") && !"Online".equals(str(g, "status")) || r.s("sts").equals("2") && "Online".equals(str(g, "status"))) continue;
                    if (r.has("k") && !r.s("k").equals(k[0])) continue;
                    if (r.has("key") && !Api.matches(g, r.s("key"))) continue;
                    if (r.has("prc")) {
                        JsonObject prc = Api.jobj(r.s("prc"));
                        double pr = num(g, "B".equals(str(prc, "type")) ? "retailpriceb" : "retailprice");
                        if ((str(prc, "min") != null && !str(prc, "min").isEmpty() && pr < num(prc, "min")) || (str(prc, "max") != null && !str(prc, "max").isEmpty() && pr > num(prc, "max"))) continue;
                    }
                    int n = db.stockOf(store, str(sku, "id"));
                    int s = sold(str(sku, "id"), store, r.s("ds"), r.s("de"));
                    String gk = r.has("k") ? str(g, "id") : k[0];
                    JsonObject row = groups.get(gk);
                    if (row == null) {
                        groups.put(gk, row = r.has("k") ? out(g, 0) : obj("key", k[1], "kval", k[0]));
                        row.addProperty("key", k[1]); // key: the name shown; kval: the value a detail query sends back as k
                        row.addProperty("kval", k[0]);
                        row.addProperty("num", 0);
                        row.addProperty("stock", 0);
                        row.addProperty("sold", 0);
                        if (t == 6) { row.addProperty("id", k[0]); row.addProperty("stname", k[1]); }
                        if (t == 1 || r.has("k")) { row.addProperty("commcode", str(g, "commcode")); row.addProperty("image", str(g, "image")); row.addProperty("rp", price(g)); }
                    }
                    row.addProperty("num", num(row, "num") + n);
                    row.addProperty("stock", num(row, "stock") + n);
                    row.addProperty("sold", num(row, "sold") + s);
                    sumSold += s;
                    if (n >= 0) { sumNum += n; sumMoney += n * num(g, "retailprice"); sumCost += n * num(g, "cost"); }
                    else { neg += n; negMoney += n * num(g, "retailprice"); negCost += n * num(g, "cost"); }
                }
            List<JsonObject> rows = new ArrayList<>(groups.values());
            int ot = r.i("ot", -1);
            if (ot >= 0) rows.sort((a, b) -> {
                String f = ot < 2 ? "stock" : "sold";
                int c = Double.compare(num(a, f), num(b, f));
                return ot % 2 == 0 ? c : -c;
            });
            JsonObject stat = obj("num", (int) sumNum, "stock", (int) sumNum, "sold", (int) sumSold, "p", Api.money(sumMoney), "rp", Api.money(sumMoney),
                    "money", Api.money(sumMoney), "cost", Api.money(sumCost), "nstock", (int) neg, "nmoney", Api.money(negMoney), "ncost", Api.money(negCost));
            return ok(obj("record", Db.arr(page(r, rows)), "stat", stat));
        };
        api.on("stock/stock", byDim);
        api.on("stock/istock", r -> {
            JsonArray a = new JsonArray();
            for (int st : storeIds(r.s("st"))) a.add(obj("id", st, "stname", api.stname(String.valueOf(st)), "curstock", db.stockOf(st, r.s("id"))));
            return ok(a);
        });
        api.on("wholestat/customerindex", r -> {
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonObject b : db.table("whole")) {
                if (num(b, "bstatus") != 3 || !Sales.inStores(r.s("st"), str(b, "store"))) continue;
                int n = 0;
                for (com.google.gson.JsonElement e : b.getAsJsonArray("lines")) if (r.s("comm").equals(str(e.getAsJsonObject(), "comm"))) n += (int) num(e.getAsJsonObject(), "num");
                if (n == 0) continue;
                JsonObject row = rows.get(str(b, "customer"));
                if (row == null) rows.put(str(b, "customer"), row = obj("customer", str(b, "customer"), "cusname", str(b, "cusname"), "num", 0, "bills", 0));
                row.addProperty("num", (int) num(row, "num") + n);
                row.addProperty("bills", (int) num(row, "bills") + 1);
            }
            return ok(Db.arr(new ArrayList<>(rows.values())));
        });
        api.on("stock/commodity", byDim);
        api.on("stock/cstock", r -> {
            JsonObject g = db.byId("commodity", r.s("id"));
            if (g == null) return fail("商品不存在");
            int store = store(r);
            JsonArray a = new JsonArray();
            for (JsonObject s : skus(str(g, "id"))) {
                String citem = str(s, "id");
                a.add(obj("id", citem, "colorname", str(s, "colorname"), "sizename", str(s, "sizename"),
                        "sold", sold(citem, store, r.s("ds"), r.s("de")), "trans", transit(citem), "stock", db.stockOf(store, citem)));
            }
            int bills = 0;
            String first = "";
            for (JsonObject b : db.table("instock"))
                for (com.google.gson.JsonElement e : b.getAsJsonArray("lines"))
                    if (str(g, "id").equals(str(e.getAsJsonObject(), "comm"))) {
                        bills++;
                        if (first.isEmpty() || str(b, "ctime").compareTo(first) < 0) first = str(b, "ctime");
                        break;
                    }
            return ok(obj("stock", a, "other", obj("bills", bills, "fstDate", first)));
        });
        Api.H detail = r -> {
            JsonObject g = db.byId("commodity", r.s("id"));
            if (g == null) return fail("商品不存在");
            int store = store(r);
            String[] ctm = Api.range(r.s("ctm"));
            JsonArray a = new JsonArray();
            int cur = 0, sold = 0;
            for (JsonObject s : skus(str(g, "id"))) {
                int n = db.stockOf(store, str(s, "id")), so = sold(str(s, "id"), store, ctm[0], ctm[1]);
                cur += n;
                sold += so;
                a.add(obj("colorname", str(s, "colorname"), "sizename", str(s, "sizename"), "curstock", n, "sold", so, "soldout", so));
            }
            return ok(obj("info", out(g, store), "stockDetail", a,
                    "stockStat", obj("fsttrans", 0, "instock", cur + sold, "sold", sold, "sreturn", 0, "curstock", cur, "cnt", a.size())));
        };
        api.on("commodityview/detail", detail);
        api.on("commodityview/branchdetail", detail);
        api.on("branchstock/bstock", r -> {
            String type = r.s("type").isEmpty() ? "comm" : r.s("type");
            String[] salet = Api.range(r.s("salet"));
            if (type.equals("cus")) { // one row per customer (read as brandid/brandname): the pieces it has taken, those in the range and their money
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : db.table("customer")) {
                    int taken = 0, sold = 0;
                    double m = 0;
                    for (JsonObject b : db.table("whole"))
                        if (num(b, "bstatus") == 3 && str(c, "id").equals(str(b, "customer"))) {
                            taken += (int) num(b, "num");
                            if (Api.inDates(str(b, "ctime"), salet[0], salet[1])) { sold += (int) num(b, "num"); m += num(b, "money"); }
                        }
                    rows.add(obj("brandid", (int) num(c, "id"), "brandname", str(c, "cusname"), "curstock", taken, "cursold", sold, "money", Api.money(m)));
                }
                return ok(Db.arr(page(r, rows)));
            }
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject sku : db.table("sku")) {
                JsonObject g = db.byId("commodity", str(sku, "comm"));
                if (g == null || (r.has("top") && !r.s("top").equals(str(g, "topsortid"))) || (r.has("brd") && !r.s("brd").equals(str(g, "brandid")))) continue;
                String key = type.equals("top") ? str(g, "topsortid") : type.equals("comm") ? str(g, "id") : str(g, "brandid");
                JsonObject row = groups.get(key);
                if (row == null) {
                    if (type.equals("comm")) row = obj("id", str(g, "id"), "image", str(g, "image"), "commcode", str(g, "commcode"), "commname", str(g, "commname"), "tag", str(g, "tag"), "topsort", str(g, "topsort"));
                    else if (type.equals("top")) row = obj("topsortid", str(g, "topsortid"), "topsort", str(g, "topsort"));
                    else row = obj("brandid", str(g, "brandid"), "brandname", str(g, "brandname"));
                    row.addProperty("curstock", 0);
                    row.addProperty("cursold", 0);
                    groups.put(key, row);
                }
                row.addProperty("curstock", num(row, "curstock") + db.stockOf(0, str(sku, "id")));
                row.addProperty("cursold", num(row, "cursold") + sold(str(sku, "id"), 0, salet[0], salet[1]));
            }
            return ok(Db.arr(page(r, new ArrayList<>(groups.values()))));
        });
    }

    /** Items shipped on a transfer that the receiving store has not taken in yet. */
    int transit(String citem) {
        int n = 0;
        for (JsonObject b : db.table("allocate"))
            if ("Submit".equals(str(b, "status")))
                for (com.google.gson.JsonElement e : b.getAsJsonArray("lines"))
                    if (citem.equals(str(e.getAsJsonObject(), "citem"))) n += (int) num(e.getAsJsonObject(), "num");
        return n;
    }
}
