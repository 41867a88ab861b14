// In-store, return and transfer bills, stock counts and labels of the company server stand-in.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Api.fail;
import static stubs.server.Api.ok;
import static stubs.server.Api.okMsg;
import static stubs.server.Api.page;
import static stubs.server.Api.res;
import static stubs.server.Db.num;
import static stubs.server.Db.obj;
import static stubs.server.Db.str;

class Bills {
    final Api api;
    final Db db;
    final Goods goods;

    Bills(Api api) {
        this.api = api;
        this.db = api.db;
        this.goods = api.goods;
        stockBill("instock", "RK", 1);
        stockBill("restock", "TH", -1);
        allocate();
        scheck();
        api.on("plabel/label", r -> {
            JsonArray a = new JsonArray();
            for (String id : r.s("ids").split(",")) {
                JsonObject b = db.byId(r.s("type").isEmpty() ? "instock" : r.s("type"), id.trim());
                if (b == null) continue;
                for (JsonElement e : b.getAsJsonArray("lines")) {
                    JsonObject l = e.getAsJsonObject(), sku = db.byId("sku", str(l, "citem"));
                    JsonObject g = sku == null ? null : db.byId("commodity", str(sku, "comm"));
                    if (g == null) continue;
                    JsonObject o = g.deepCopy();
                    for (String k : new String[] {"liningname", "fillername"}) if (!o.has(k)) o.addProperty(k, "");
                    o.addProperty("barcode", str(sku, "barcode"));
                    o.addProperty("colorname", str(sku, "colorname"));
                    o.addProperty("sizename", str(sku, "sizename"));
                    o.addProperty("num", (int) num(l, "num"));
                    a.add(o);
                }
            }
            return ok(a);
        });
        api.on("instock/icomlist", r -> ok(goods.list(r, r.s("st"))));
        Api.H billGoods = r -> {
            JsonObject w = db.find("whole", "wholeno", r.any("key", "bill"));
            if (w == null) return fail("单据不存在");
            Map<String, JsonObject> byComm = new LinkedHashMap<>();
            for (JsonElement e : w.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject(), sku = db.byId("sku", str(l, "citem"));
                if (sku == null) continue;
                JsonObject g = db.byId("commodity", str(sku, "comm"));
                JsonObject row = byComm.get(str(g, "id"));
                if (row == null) byComm.put(str(g, "id"), row = obj("id", str(g, "id"), "commcode", str(g, "commcode"), "image", str(g, "image"),
                        "commname", str(g, "commname"), "retailprice", str(g, "retailprice"), "price", str(l, "price"), "exist", 1, "newid", str(g, "id"), "num", 0, "item", new JsonArray()));
                row.addProperty("num", (int) num(row, "num") + (int) num(l, "num"));
                row.getAsJsonArray("item").add(obj("item", str(sku, "barcode"), "citem", str(sku, "id"), "colorname", str(sku, "colorname"),
                        "sizename", str(sku, "sizename"), "num", (int) num(l, "num"), "cnum", (int) num(l, "num")));
            }
            return ok(Db.arr(new ArrayList<>(byComm.values())));
        };
        api.on("instock/stocktoadd", billGoods);
        api.on("grab/import", billGoods);
    }

    static String billno(String prefix) { return prefix + new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date()); }

    /** A citem, or a barcode (size code) for imports. */
    JsonObject sku(String key) {
        JsonObject s = db.byId("sku", key);
        return s != null ? s : db.find("sku", "barcode", key);
    }

    /** item="citem@num@cost,..." (or "citem,num,..." with sep ",", lines split by "@"); lines with num 0 are dropped. */
    JsonArray lines(String item, boolean atSep) {
        JsonArray a = new JsonArray();
        if (item == null || item.isEmpty()) return a;
        for (String it : item.split(atSep ? "," : "@")) {
            String[] p = it.split(atSep ? "@" : ",", -1);
            JsonObject s = sku(p[0].trim());
            if (s == null) continue;
            int n = p.length > 1 ? (int) Double.parseDouble(p[1].trim().isEmpty() ? "0" : p[1].trim()) : 0;
            if (n == 0) continue;
            JsonObject g = db.byId("commodity", str(s, "comm"));
            double cost = p.length > 2 && atSep && !p[2].trim().isEmpty() ? Double.parseDouble(p[2].trim()) : num(g, "cost");
            a.add(obj("citem", str(s, "id"), "comm", str(s, "comm"), "num", n, "cost", cost, "price", num(g, "retailprice"), "priceb", num(g, "retailpriceb")));
        }
        return a;
    }

    void totals(JsonObject b) {
        double n = 0, cost = 0, pa = 0, pb = 0;
        for (JsonElement e : b.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            n += num(l, "num");
            cost += num(l, "num") * num(l, "cost");
            pa += num(l, "num") * num(l, "price");
            pb += num(l, "num") * num(l, "priceb");
        }
        b.addProperty("num", (int) n);
        b.addProperty("cost", Api.money(cost));
        b.addProperty("rp", Api.money(pa));
        b.addProperty("pa", Api.money(pa));
        b.addProperty("pb", Api.money(pb));
    }

    void move(JsonObject b, int store, int sign) {
        for (JsonElement e : b.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            db.moveStock(store, str(l, "citem"), sign * (int) num(l, "num"));
        }
    }

    /** The bill's goods as GoodsEntity rows with their colour/size lines. */
    JsonArray items(JsonObject b, int store) {
        Map<String, JsonObject> byComm = new LinkedHashMap<>();
        for (JsonElement e : b.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject(), s = db.byId("sku", str(l, "citem"));
            JsonObject g = db.byId("commodity", str(l, "comm"));
            if (g == null || s == null) continue;
            JsonObject row = byComm.get(str(g, "id"));
            if (row == null) {
                byComm.put(str(g, "id"), row = goods.out(g, store));
                row.add("item", new JsonArray());
                row.addProperty("curcost", num(l, "cost"));
            }
            row.getAsJsonArray("item").add(obj("id", str(s, "id"), "citem", str(s, "id"), "cnum", (int) num(l, "num"), "colorname", str(s, "colorname"),
                    "sizename", str(s, "sizename"), "stock", db.stockOf(store, str(s, "id"))));
        }
        return Db.arr(new ArrayList<>(byComm.values()));
    }

    JsonObject bill(String table, StubServer.Req r) { return db.byId(table, r.s("id")); }

    /** instock (sign 1: audited raises stock) and restock (sign -1: a return to the supplier lowers it). */
    private void stockBill(String t, String prefix, int sign) {
        api.on(t + "/add", r -> {
            JsonObject b = r.has("id") ? bill(t, r) : null;
            if (r.has("id") && b == null) return fail("单据不存在");
            if (b != null && !r.has("t")) return audit(t, b, r, sign);
            JsonObject miss = Api.need(r, "t", "item");
            if (miss != null) return miss;
            if (b == null) {
                if (!r.has("st")) return fail("请选择店铺");
                b = obj("billno", billno(prefix), "ctime", Api.now(), "oper_create", r.s("act"));
                db.add(t, b);
            } else if (!"Save".equals(str(b, "status")) && !"Submit".equals(str(b, "status"))) return fail("单据已审核，不能修改");
            JsonArray lines = lines(r.s("item"), true);
            if (lines.size() == 0) return fail("请添加商品");
            if (r.has("st")) b.addProperty("store", r.s("st"));
            b.add("lines", lines);
            b.addProperty("status", r.s("t").equals("2") ? "Submit" : "Save");
            b.addProperty("billrmk", r.s("rmk"));
            first(b, lines);
            api.decorate(b);
            totals(b);
            return res(true, r.s("t").equals("2") ? "提交成功" : "保存成功", 1, (int) num(b, "id"));
        });
        api.on(t + "/audit", r -> {
            JsonObject b = bill(t, r);
            return b == null ? fail("单据不存在") : audit(t, b, r, sign);
        });
        api.on(t + "/reject", r -> {
            JsonObject b = bill(t, r);
            if (b == null) return fail("单据不存在");
            if (!"Submit".equals(str(b, "status"))) return fail("只有已提交的单据可以驳回");
            b.addProperty("status", "Save");
            b.addProperty("auditrmk", r.s("rmk"));
            return okMsg("驳回成功");
        });
        api.on(t + "/anti", r -> {
            JsonObject b = bill(t, r);
            if (b == null) return fail("单据不存在");
            if (!"Audited".equals(str(b, "status"))) return fail("单据未审核");
            move(b, (int) num(b, "store"), -sign);
            b.addProperty("status", "Submit");
            return okMsg("取消审核成功");
        });
        api.on(t + "/del", r -> {
            JsonObject b = bill(t, r);
            if (b == null) return fail("单据不存在");
            if ("Audited".equals(str(b, "status"))) return fail("已审核的单据不能删除");
            db.table(t).remove(b);
            return okMsg("删除成功");
        });
        api.on(t + "/binfo", r -> {
            JsonObject b = bill(t, r);
            if (b == null) return fail("单据不存在");
            JsonObject info = b.deepCopy();
            info.remove("lines");
            for (String k : new String[]{"supname", "atime", "oper_audit", "billrmk", "auditrmk"}) if (!info.has(k)) info.addProperty(k, "");
            return ok(obj("info", info, "item", items(b, (int) num(b, "store"))));
        });
        api.on(t + "/records", r -> {
            List<JsonObject> rows = new ArrayList<>();
            double rp = 0, cost = 0, n = 0;
            for (JsonObject b : db.table(t)) {
                if ((r.has("st") && !r.s("st").equals(str(b, "store"))) || (r.has("sup") && !r.s("sup").equals(str(b, "supplierid")))
                        || (r.has("sts") && !r.s("sts").equals(str(b, "status"))) || !Api.inDates(str(b, "ctime"), r.s("ds"), r.s("de"))
                        || (r.has("cgid") && !r.s("cgid").equals(str(b, "comgroup")))) continue;
                if (!Api.matches(b, r.s("key")) && !hasGoods(b, r.s("key"))) continue;
                JsonObject o = b.deepCopy();
                o.remove("lines");
                rows.add(o);
                rp += num(b, "rp");
                cost += num(b, "cost");
                n += num(b, "num");
            }
            rows.sort((a, c) -> String.valueOf(str(c, "ctime")).compareTo(String.valueOf(str(a, "ctime"))));
            return ok(obj("list", Db.arr(page(r, rows)), "stat", obj("rp", Api.money(rp), "cost", Api.money(cost), "num", (int) n)));
        });
    }

    /** Supplier and goods group of a bill are those of its first goods. */
    void first(JsonObject b, JsonArray lines) {
        JsonObject g = db.byId("commodity", str(lines.get(0).getAsJsonObject(), "comm"));
        b.addProperty("supplierid", str(g, "supplierid"));
        b.addProperty("supname", str(g, "suppliername"));
        b.addProperty("comgroup", str(g, "comgroup"));
    }

    boolean hasGoods(JsonObject b, String key) {
        for (JsonElement e : b.getAsJsonArray("lines")) {
            JsonObject g = db.byId("commodity", str(e.getAsJsonObject(), "comm"));
            if (g != null && Api.matches(g, key)) return true;
        }
        return false;
    }

    Object audit(String t, JsonObject b, StubServer.Req r, int sign) {
        if ("Audited".equals(str(b, "status"))) return fail("单据已审核");
        if (r.has("item")) {
            JsonArray lines = lines(r.s("item"), true);
            if (lines.size() > 0) { b.add("lines", lines); totals(b); }
        }
        b.addProperty("status", "Audited");
        b.addProperty("atime", Api.now());
        b.addProperty("oper_audit", r.s("act"));
        b.addProperty("auditrmk", r.s("rmk"));
        b.addProperty("ain", num(b, "num"));
        move(b, (int) num(b, "store"), sign);
        return okMsg("审核成功");
    }

    // ---- transfers: st = shipping store, str = receiving store ----
    private void allocate() {
        api.on("allocate/add", r -> {
            JsonObject miss = Api.need(r, "t", "st", "str", "item");
            if (miss != null) return miss;
            if (r.s("st").equals(r.s("str"))) return fail("调出店铺和调入店铺不能相同");
            JsonObject b = r.has("id") ? bill("allocate", r) : null;
            if (r.has("id") && b == null) return fail("单据不存在");
            if (b != null && !"Save".equals(str(b, "status"))) return fail("单据已出库，不能修改");
            JsonArray lines = lines(r.s("item").replaceAll("(@[^@,]*)@[^,]*", "$1"), true); // "citem@cnum@index": no cost
            if (lines.size() == 0) return fail("请添加商品");
            if (b == null) db.add("allocate", b = obj("billno", billno("DB"), "ctime", Api.now(), "oper_create", r.s("act")));
            b.add("lines", lines);
            b.addProperty("outstore", r.s("st"));
            b.addProperty("storeout", api.stname(r.s("st")));
            b.addProperty("instore", r.s("str"));
            b.addProperty("storein", api.stname(r.s("str")));
            b.addProperty("store", r.s("st"));
            b.addProperty("remark", r.s("rmk"));
            b.addProperty("billrmk", r.s("rmk"));
            first(b, lines);
            totals(b);
            if (r.s("t").equals("2")) {
                b.addProperty("status", "Submit");
                move(b, r.i("st", 0), -1);
                return res(true, "出库成功", 1, (int) num(b, "id"));
            }
            b.addProperty("status", "Save");
            return res(true, "保存成功", 1, (int) num(b, "id"));
        });
        api.on("allocate/audit", r -> {
            JsonObject b = r.has("id") ? bill("allocate", r) : null;
            if (b == null) return fail("单据不存在");
            if (!"Submit".equals(str(b, "status"))) return fail("单据不是待收货状态");
            b.addProperty("status", "Audited");
            b.addProperty("atime", Api.now());
            b.addProperty("oper_audit", r.s("act"));
            b.addProperty("auditrmk", r.s("rmk"));
            b.addProperty("ain", num(b, "num"));
            move(b, (int) num(b, "instore"), 1);
            return okMsg("收货成功");
        });
        api.on("allocate/reject", r -> {
            JsonObject b = bill("allocate", r);
            if (b == null) return fail("单据不存在");
            if (!"Submit".equals(str(b, "status"))) return fail("单据不是待收货状态");
            move(b, (int) num(b, "outstore"), 1);
            b.addProperty("status", "Save");
            return okMsg("驳回成功");
        });
        api.on("allocate/del", r -> {
            JsonObject b = bill("allocate", r);
            if (b == null) return fail("单据不存在");
            if ("Audited".equals(str(b, "status"))) return fail("已收货的单据不能删除");
            if ("Submit".equals(str(b, "status"))) move(b, (int) num(b, "outstore"), 1);
            db.table("allocate").remove(b);
            return okMsg("删除成功");
        });
        api.on("allocate/binfo", r -> {
            JsonObject b = bill("allocate", r);
            if (b == null) return fail("单据不存在");
            JsonObject info = b.deepCopy();
            info.remove("lines");
            return ok(obj("info", info, "item", items(b, (int) num(b, "outstore"))));
        });
        api.on("allocate/records", r -> {
            List<JsonObject> rows = new ArrayList<>();
            double pa = 0, pb = 0, cost = 0, n = 0;
            for (JsonObject b : db.table("allocate")) {
                if ((r.has("st") && !r.s("st").equals(str(b, "outstore")) && !r.s("st").equals(str(b, "instore")))
                        || (r.has("ot") && !r.s("ot").equals(str(b, "outstore"))) || (r.has("in") && !r.s("in").equals(str(b, "instore")))
                        || (r.has("cgid") && !r.s("cgid").equals(str(b, "comgroup"))) || !Api.inDates(str(b, "ctime"), r.s("ds"), r.s("de"))) continue;
                if (!Api.matches(b, r.s("key")) && !hasGoods(b, r.s("key"))) continue;
                JsonObject o = b.deepCopy();
                o.remove("lines");
                rows.add(o);
                pa += num(b, "pa");
                pb += num(b, "pb");
                cost += num(b, "cost");
                n += num(b, "num");
            }
            rows.sort((a, c) -> String.valueOf(str(c, "ctime")).compareTo(String.valueOf(str(a, "ctime"))));
            return ok(obj("list", Db.arr(page(r, rows)), "stat", obj("pa", Api.money(pa), "pb", Api.money(pb), "cost", Api.money(cost), "num", (int) n)));
        });
        api.on("allocate/print0", r -> {
            JsonObject b = bill("allocate", r);
            if (b == null) return "";
            StringBuilder sb = new StringBuilder("调拨单 ").append(str(b, "billno")).append('\n')
                    .append(str(b, "storeout")).append(" -> ").append(str(b, "storein")).append('\n');
            printLines(db, sb, b);
            return Api.base64(sb.toString());
        });
    }

    static void printLines(Db db, StringBuilder sb, JsonObject b) {
        for (JsonElement e : b.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject(), s = db.byId("sku", str(l, "citem"));
            JsonObject g = s == null ? null : db.byId("commodity", str(s, "comm"));
            sb.append(str(g, "commcode")).append(' ').append(str(s, "colorname")).append('/').append(str(s, "sizename"))
                    .append(" x").append((int) num(l, "num")).append(' ').append(Api.money(num(l, "price"))).append('\n');
        }
        sb.append("合计 ").append(str(b, "num")).append(" 件 ").append(str(b, "money") == null ? str(b, "pa") : str(b, "money")).append('\n');
    }

    // ---- stock counts ----
    private void scheck() {
        api.on("scheck/save", r -> {
            JsonObject miss = Api.need(r, "st", "sts");
            if (miss != null) return miss;
            JsonObject b = r.has("id") ? db.byId("scheck", r.s("id")) : null;
            if (r.has("id") && b == null) return fail("单据不存在");
            if (b != null && !"Save".equals(str(b, "status"))) return fail("单据已提交");
            if (b == null) db.add("scheck", b = obj("billno", r.has("bill") ? r.s("bill") : billno("CA"), "ctime", Api.now(), "oper_c", r.s("op"), "namedcode", "0"));
            String[][] f = {{"st", "store"}, {"year", "cyear"}, {"ss", "season"}, {"top", "topsort"}, {"sec", "secsort"}, {"sub", "subsort"},
                    {"brd", "brand"}, {"comm", "comm"}, {"scale", "cscale"}, {"rmk", "billrmk"}};
            for (String[] p : f) if (r.p.containsKey(p[0])) b.addProperty(p[1], r.s(p[0]));
            for (String[] n : new String[][]{{"brand", "brandname", "brand", "brandname"}, {"topsort", "topname", "sort", "sortname"},
                    {"secsort", "secname", "sort", "sortname"}, {"subsort", "subname", "sort", "sortname"}}) b.addProperty(n[1], names(str(b, n[0]), n[2], n[3]));
            JsonArray lines = lines(r.s("item"), false);
            if (r.p.containsKey("item")) b.add("lines", lines);
            if (!b.has("lines")) b.add("lines", new JsonArray());
            b.addProperty("status", r.s("sts"));
            if (r.s("sts").equals("Submit")) { b.addProperty("atime", Api.now()); b.addProperty("oper_s", r.s("chk")); }
            int n = 0;
            for (JsonElement e : b.getAsJsonArray("lines")) n += (int) num(e.getAsJsonObject(), "num");
            b.addProperty("cknum", n);
            api.decorate(b);
            return res(true, r.s("sts").equals("Submit") ? "提交成功" : "保存成功", 1, obj("id", (int) num(b, "id"), "status", str(b, "status"), "billno", str(b, "billno")));
        });
        api.on("scheck/records", r -> {
            String[] c = Api.range(r.s("ctm")), s = Api.range(r.s("stm")), a = Api.range(r.s("atm"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : db.table("scheck")) {
                if ((r.has("st") && !r.s("st").equals("0") && !r.s("st").equals(str(b, "store"))) || (r.has("sts") && !("," + r.s("sts") + ",").contains("," + str(b, "status") + ","))
                        || !Api.inDates(str(b, "ctime"), c[0], c[1]) || (!s[0].isEmpty() && !Api.inDates(str(b, "atime"), s[0], s[1]))
                        || (!a[0].isEmpty() && !Api.inDates(str(b, "contime"), a[0], a[1])) || !Api.matches(b, r.s("key"))) continue;
                JsonObject o = b.deepCopy();
                o.remove("lines");
                rows.add(Db.defaults(o, "oper_c=", "oper_s=", "oper_a=", "atime=", "contime=", "billrmk=", "auditrmk=", "cyear=", "season=", "topsort=",
                        "secsort=", "subsort=", "brand=", "cscale=", "stname=", "namedcode=0", "cknum=0"));
            }
            return ok(Db.arr(page(r, rows)));
        });
        api.on("scheck/info", r -> {
            JsonObject b = db.byId("scheck", r.s("id"));
            if (b == null) return fail("单据不存在");
            int store = (int) num(b, "store");
            JsonObject info = b.deepCopy();
            info.remove("lines");
            JsonArray items = new JsonArray();
            int stock = 0, diff = 0;
            for (JsonElement e : b.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject(), s = db.byId("sku", str(l, "citem")), g = db.byId("commodity", str(l, "comm"));
                int have = db.stockOf(store, str(l, "citem")), cnt = (int) num(l, "num");
                stock += have;
                diff += cnt - have;
                items.add(obj("id", str(g, "id"), "image", str(g, "image"), "commcode", str(g, "commcode"), "commname", str(g, "commname"),
                        "colorname", str(s, "colorname"), "sizename", str(s, "sizename"), "cnum", cnt, "citem", str(s, "id"), "barcode", s.has("barcode") ? str(s, "barcode") : "",
                        "retailprice", str(g, "retailprice"), "retailpriceb", str(g, "retailpriceb"), "ismissed", 0, "stocknum", have, "profitorloss", cnt - have));
            }
            info.addProperty("stock", stock);
            info.addProperty("diff", diff);
            JsonObject st = db.byId("store", String.valueOf(store)); // the count screens read the store's group and price section
            info.addProperty("comgroup", st == null ? 0 : (int) num(st, "comgroup"));
            info.addProperty("sectionprice", st == null ? "PriceA" : str(st, "sectionprice"));
            for (String k : new String[]{"brandname", "topname", "secname", "subname", "billrmk", "auditrmk"}) if (!info.has(k)) info.addProperty(k, "");
            return ok(obj("Info", info, "Item", items));
        });
        api.on("scheck/del", r -> {
            JsonObject b = db.byId("scheck", r.s("id"));
            if (b == null) return fail("单据不存在");
            if (!"Save".equals(str(b, "status")) && !"Invalid".equals(str(b, "status"))) return fail("只能删除已保存或已作废的单据");
            db.table("scheck").remove(b);
            return okMsg("删除成功");
        });
        api.on("scheck/reject", r -> checkState(r, "Submit", "Save", "驳回成功"));
        api.on("scheck/invalid", r -> checkState(r, null, "Invalid", "作废成功"));
        api.on("scheck/valid", r -> {
            JsonObject b = db.byId("scheck", r.s("id"));
            if (b != null && "Submit".equals(str(b, "status"))) {
                int store = (int) num(b, "store");
                for (JsonElement e : b.getAsJsonArray("lines")) {
                    JsonObject l = e.getAsJsonObject();
                    db.moveStock(store, str(l, "citem"), (int) num(l, "num") - db.stockOf(store, str(l, "citem")));
                }
            }
            return checkState(r, "Submit", "Valid", "审核成功");
        });
        api.on("scheck/merge", r -> {
            String[] ids = r.s("ids").split(",");
            if (ids.length < 2) return fail("请至少选择两张单据");
            JsonObject merged = null;
            for (String id : ids) {
                JsonObject b = db.byId("scheck", id.trim());
                if (b == null || !"Save".equals(str(b, "status"))) return fail("只能合并已保存的单据");
            }
            for (String id : ids) {
                JsonObject b = db.byId("scheck", id.trim());
                if (merged == null) {
                    merged = b.deepCopy();
                    merged.remove("id");
                    merged.addProperty("billno", billno("CA"));
                    merged.addProperty("namedcode", "1");
                    merged.add("lines", new JsonArray());
                    db.add("scheck", merged);
                }
                merged.getAsJsonArray("lines").addAll(b.getAsJsonArray("lines"));
                merged.addProperty("cknum", num(merged, "cknum") + 0);
                b.addProperty("status", "Invalid");
            }
            int n = 0;
            for (JsonElement e : merged.getAsJsonArray("lines")) n += (int) num(e.getAsJsonObject(), "num");
            merged.addProperty("cknum", n);
            return okMsg("合并成功");
        });
        api.on("scheck/scale", r -> {
            JsonObject o = new JsonObject();
            String[][] parts = {{"commodity", "id", "commcode"}, {"year", "cyear"}, {"season", "season"}, {"brand", "brandid", "brandname"},
                    {"topsort", "topsortid", "topsort"}, {"secsort", "secsortid", "secsort"}, {"subsort", "subsortid", "subsort"}};
            for (String[] p : parts) {
                Map<String, JsonObject> seen = new LinkedHashMap<>();
                for (JsonObject g : db.table("commodity")) {
                    if (str(g, p[1]) == null || str(g, p[1]).isEmpty()) continue;
                    JsonObject row = new JsonObject();
                    for (int i = 1; i < p.length; i++) row.addProperty(p[i], str(g, p[i]));
                    if (p[0].equals("season")) row.addProperty("seasonval", seasonName(str(g, "season")));
                    seen.put(str(g, p[1]), row);
                }
                o.add(p[0], Db.arr(new ArrayList<>(seen.values())));
            }
            return ok(o);
        });
        api.on("scheck/ascale", r -> {
            String t = r.s("t");
            List<JsonObject> rows = new ArrayList<>();
            if (t.equals("barcode") || t.isEmpty() || t.equals("comm")) {
                for (JsonObject g : db.table("commodity")) {
                    JsonObject sku = db.find("sku", "barcode", r.s("key"));
                    if ((t.equals("barcode") ? (sku != null && str(sku, "comm").equals(str(g, "id"))) : Api.matches(g, r.s("key"))) && inScope(g, r))
                        rows.add(obj("id", str(g, "id"), "commcode", str(g, "commcode"), "item", sku == null ? "" : str(sku, "id")));
                }
            } else {
                String f = t.equals("yr") ? "cyear" : t.equals("ss") ? "season" : t.equals("brd") ? "brandname" : t.equals("top") ? "topsort" : t.equals("sec") ? "secsort" : "subsort";
                Map<String, JsonObject> seen = new LinkedHashMap<>();
                for (JsonObject g : db.table("commodity"))
                    if (str(g, f) != null && Api.matches(g, r.s("key"))) seen.put(str(g, f), obj("id", str(g, f.equals("brandname") ? "brandid" : f.endsWith("sort") ? f + "id" : f), "name", str(g, f), f, str(g, f)));
                rows.addAll(seen.values());
            }
            return ok(Db.arr(page(r, rows)));
        });
    }

    /** A season's name by its key, as the app names them (AppPrefs.translateSeasonKey). */
    static String seasonName(String key) {
        String[] keys = {"Spring", "Summer", "Autumn", "Winter", "Fsttrd", "Fstsnd", "Trdfth"}, names = {"春季", "夏季", "秋季", "冬季", "春秋", "春夏", "秋冬"};
        for (int i = 0; i < keys.length; i++) if (keys[i].equals(key)) return names[i];
        return "不限";
    }

    /** Whether goods g fall in the count's scope the request names (comma lists; empty or "0" = any; scale Online/Offline). */
    boolean inScope(JsonObject g, StubServer.Req r) {
        for (String[] p : new String[][]{{"year", "cyear"}, {"ss", "season"}, {"brd", "brandid"}, {"top", "topsortid"}, {"sec", "secsortid"}, {"sub", "subsortid"}, {"comm", "commcode"}})
            if (!r.s(p[0]).isEmpty() && !r.s(p[0]).equals("0") && !("," + r.s(p[0]) + ",").contains("," + str(g, p[1]) + ",")) return false;
        return !r.s("scale").equals("Online") && !r.s("scale").equals("Offline") || r.s("scale").equals("Online") == "Online".equals(str(g, "status"));
    }

    /** The names of comma-listed ids of a table, in their order. */
    String names(String ids, String table, String field) {
        List<String> out = new ArrayList<>();
        if (ids != null && !ids.isEmpty()) for (String id : ids.split(",")) out.add(java.util.Objects.toString(str(db.byId(table, id.trim()), field), ""));
        return String.join(",", out);
    }

    Object checkState(StubServer.Req r, String from, String to, String msg) {
        JsonObject b = db.byId("scheck", r.s("id"));
        if (b == null) return fail("单据不存在");
        if (from != null && !from.equals(str(b, "status"))) return fail("单据状态不对");
        if ("Valid".equals(str(b, "status"))) return fail("单据已审核");
        b.addProperty("status", to);
        b.addProperty("contime", Api.now());
        if (r.has("rmk")) b.addProperty("auditrmk", r.s("rmk"));
        return okMsg(msg);
    }
}
