// Retail sales, their statistics, rankings, collection flow and shop accounts of the company server stand-in.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.Api.fail;
import static stubs.server.Api.money;
import static stubs.server.Api.ok;
import static stubs.server.Api.page;
import static stubs.server.Api.pc;
import static stubs.server.Api.res;
import static stubs.server.Db.num;
import static stubs.server.Db.obj;
import static stubs.server.Db.str;

class Sales {
    final Api api;
    final Db db;
    static final String[] PAYS = {"cash", "bcard", "vcard", "wechat", "alipay", "vaward", "bargain", "voucher"};

    /** One sold line joined with its bill and goods. */
    static class Line {
        JsonObject bill, line, goods, sku;
        double money() { return num(line, "num") * num(line, "price"); }
        double cost() { return num(line, "num") * num(goods, "cost"); }
    }

    Sales(Api api) {
        this.api = api;
        this.db = api.db;
        api.on("retail/sale", this::sale);
        api.on("retail/guide", r -> ok(api.staff(r.any("st", "store"))));
        api.on("whole/operator", r -> ok(api.staff(r.any("st", "store"))));
        api.on("retails/commodity", r -> stat(r, "comm"));
        api.on("retails/commodityinsubordinate", r -> stat(r, "comm"));
        api.on("retails/brand", r -> stat(r, "brand"));
        api.on("retails/sort", r -> stat(r, "sort"));
        api.on("retails/season", r -> stat(r, "season"));
        api.on("retails/store", r -> stat(r, "store"));
        api.on("retails/guide", r -> stat(r, "guide"));
        api.on("retails/spec", r -> {
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (Line l : lines(r)) {
                if (!str(l.goods, "id").equals(r.any("commid", "id"))) continue;
                JsonObject row = rows.get(str(l.sku, "id"));
                if (row == null) rows.put(str(l.sku, "id"), row = obj("colorname", str(l.sku, "colorname"), "sizename", str(l.sku, "sizename"),
                        "barcode", str(l.sku, "barcode"), "sold", 0, "money", 0, "curstock", db.stockOf(r.i("st", 0), str(l.sku, "id"))));
                row.addProperty("sold", num(row, "sold") + num(l.line, "num"));
                row.addProperty("money", money(num(row, "money") + l.money()));
            }
            return ok(Db.arr(new ArrayList<>(rows.values())));
        });
        api.on("retails/cashier", r -> {
            JsonObject o = obj("money", 0);
            for (String p : PAYS) o.addProperty(p, 0);
            for (JsonObject b : bills(r)) {
                o.addProperty("money", money(num(o, "money") + num(b, "money")));
                for (String p : PAYS) o.addProperty(p, money(num(o, p) + num(b, p)));
            }
            return ok(o);
        });
        api.on("retails/bills", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : bills(r)) if (Api.matches(b, r.s("key"))) rows.add(head(b));
            return ok(Db.arr(page(r, rows)));
        });
        api.on("retails/binfo", r -> {
            JsonObject b = db.byId("retail", r.s("id"));
            if (b == null) b = db.find("retail", "billno", r.s("id"));
            if (b == null) return fail("单据不存在");
            JsonObject cashier = obj("vip", str(b, "member"));
            for (String p : PAYS) cashier.addProperty(p, str(b, p));
            JsonArray items = new JsonArray();
            for (JsonElement e : b.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject(), s = db.byId("sku", str(l, "citem")), g = db.byId("commodity", str(l, "comm"));
                items.add(obj("id", str(g, "id"), "commcode", str(g, "commcode"), "commname", str(g, "commname"), "image", str(g, "image"),
                        "colorname", str(s, "colorname"), "sizename", str(s, "sizename"), "citem", str(s, "id"), "num", (int) num(l, "num"),
                        "price", str(l, "price"), "retailprice", str(g, "retailprice"), "money", money(num(l, "num") * num(l, "price")),
                        "pr", str(g, "retailprice"), "tprice", money(num(l, "num") * num(l, "price")), "guide", guideName(l, b)));
            }
            JsonObject m = db.byId("member", str(b, "member"));
            return ok(obj("Cashier", cashier, "Items", items, "Member", m == null ? new JsonObject() : m));
        });
        api.on("retail/print", r -> {
            JsonObject b = db.find("retail", "billno", r.s("id"));
            if (b == null) b = db.byId("retail", r.s("id"));
            if (b == null) return "";
            StringBuilder sb = new StringBuilder(api.stname(str(b, "store"))).append("\n销售单 ").append(str(b, "billno")).append('\n').append(str(b, "ctime")).append('\n');
            Bills.printLines(db, sb, b);
            return Api.base64(sb.toString());
        });
        api.on("profit/stat", r -> {
            double t = 0, c = 0;
            for (Line l : lines(r)) { t += l.money(); c += l.cost(); }
            return ok(obj("turnover", money(t), "cost", money(c)));
        });
        api.on("profit/sort", r -> ok(obj("list", Db.arr(page(r, group(lines(r), "sort", r))))));
        api.on("profit/brand", r -> ok(obj("list", Db.arr(page(r, group(lines(r), "brand", r))))));
        api.on("profit/commodity", r -> ok(obj("list", Db.arr(page(r, group(lines(r), "comm", r))))));
        api.on("profit/store", r -> ok(obj("list", Db.arr(page(r, group(lines(r), "store", r))))));
        api.on("top/sale", r -> {
            List<JsonObject> rows = group(lines(r), "comm", r);
            for (JsonObject o : rows) o.addProperty("smoney", str(o, "money"));
            return ok(Db.arr(page(r, rows)));
        });
        api.on("prediction/bsell", r -> {
            List<JsonObject> rows = group(lines(r), "comm", r);
            Set<String> sold = new HashSet<>();
            for (JsonObject o : rows) sold.add(str(o, "id"));
            if (r.s("b").equals("2")) for (JsonObject g : db.table("commodity")) if (!sold.contains(str(g, "id"))) rows.add(row(g, "comm"));
            for (JsonObject o : rows) {
                JsonObject g = db.byId("commodity", str(o, "id"));
                int st = 0, in = 0;
                for (JsonObject s : api.goods.skus(str(g, "id"))) st += db.stockOf(r.i("st", 0), str(s, "id"));
                for (JsonObject b : db.table("instock"))
                    if ("Audited".equals(str(b, "status")) && inStores(r.s("st"), str(b, "store"))) for (JsonElement e : b.getAsJsonArray("lines"))
                        if (str(g, "id").equals(str(e.getAsJsonObject(), "comm"))) in += (int) num(e.getAsJsonObject(), "num");
                o.addProperty("stock", st);
                o.addProperty("instock", in);
                o.addProperty("sort", str(g, "topsort"));
                o.addProperty("suppliername", str(g, "suppliername"));
                o.addProperty("diffday", days(str(g, "ctime")));
            }
            if (r.s("b").equals("2")) rows.sort((a, c) -> Double.compare(num(a, "sold"), num(c, "sold")));
            return ok(Db.arr(page(r, rows)));
        });
        api.on("memberanalysis/toppurchase", r -> {
            String[] d = Api.range(r.s("date"));
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonObject b : db.table("retail")) {
                JsonObject m = db.byId("member", str(b, "member"));
                if (m == null || !Api.inDates(str(b, "ctime"), d[0], d[1]) || (r.has("st") && !r.s("st").equals(str(b, "store")))) continue;
                JsonObject row = rows.get(str(m, "id"));
                if (row == null) rows.put(str(m, "id"), row = obj("account", str(m, "account"), "nickname", str(m, "nickname"), "vip", (int) num(m, "id"), "purchase", 0, "pNum", 0));
                row.addProperty("purchase", money(num(row, "purchase") + num(b, "money")));
                row.addProperty("pNum", num(row, "pNum") + 1);
            }
            List<JsonObject> list = new ArrayList<>(rows.values());
            list.sort((a, c) -> Double.compare(num(c, "purchase"), num(a, "purchase")));
            return ok(Db.arr(page(r, list)));
        });
        api.on("home/cashis", r -> {
            JsonObject o = new JsonObject();
            o.add("retail", collect(bills(r), "retail"));
            o.add("whole", collect(api.whole.bills(r), "whole"));
            o.add("charge", collect(charges(r), "charge"));
            List<JsonObject> annual = new ArrayList<>(), vouchers = new ArrayList<>();
            for (JsonObject m : db.table("member")) {
                double price = num(db.byId("msetting", str(m, "ms")), "price"); // a level with a price: its card is sold as the member joins
                if (price > 0 && inStores(r.s("st"), str(m, "store")) && Api.inDates(str(m, "jtime"), r.s("ds"), r.s("de"))) annual.add(obj("cash", price, "money", price));
            }
            for (JsonObject v : db.table("mvoucher")) if (v.has("ctime") && inStores(r.s("st"), str(v, "store")) && Api.inDates(str(v, "ctime"), r.s("ds"), r.s("de"))) vouchers.add(v);
            o.add("annual", collect(annual, "annual"));
            o.add("voucher", collect(vouchers, "voucher"));
            return ok(o);
        });
        api.on("replenishment/smart", r -> {
            JsonArray stores = new JsonArray();
            for (int st : api.goods.storeIds(r.s("st"))) {
                Map<String, JsonObject> bySup = new LinkedHashMap<>();
                for (JsonObject g : db.table("commodity")) {
                    int stock = 0, sold = 0;
                    for (JsonObject s : api.goods.skus(str(g, "id"))) { stock += db.stockOf(st, str(s, "id")); sold += api.goods.sold(str(s, "id"), st, r.s("ds"), r.s("de")); }
                    if (sold == 0 || stock > sold) continue;
                    JsonObject sup = bySup.get(str(g, "supplierid"));
                    if (sup == null) bySup.put(str(g, "supplierid"), sup = obj("id", str(g, "supplierid"), "name", str(g, "suppliername"), "sup", str(g, "suppliername"), "item", new JsonArray()));
                    JsonObject o = api.goods.out(g, st);
                    o.addProperty("sold", sold);
                    o.addProperty("cursold", sold);
                    o.addProperty("replenish", sold - stock);
                    sup.getAsJsonArray("item").add(o);
                }
                stores.add(obj("id", st, "name", api.stname(String.valueOf(st)), "stname", api.stname(String.valueOf(st)), "data", Db.arr(new ArrayList<>(bySup.values()))));
            }
            return ok(stores);
        });
        api.on("wholestat/wstat", this::wstat);
        storeAccounts();
    }

    static int days(String date) {
        try {
            return (int) ((System.currentTimeMillis() - new java.text.SimpleDateFormat("yyyy-MM-dd").parse(date.substring(0, 10)).getTime()) / 86400000L);
        } catch (Exception e) { return 0; }
    }

    // ---- the sale (ActivitySaleMoneys) ----
    /** item = "citem,num,price,guide,prom@…"; pays cash, pos, wechat, alipay, wallet (member balance), bargain, award, voucher (member voucher id). */
    Object sale(StubServer.Req r) {
        JsonObject miss = Api.need(r, "st", "item");
        if (miss != null) return miss;
        JsonArray lines = new JsonArray();
        double total = 0;
        int n = 0, st = r.i("st", 0);
        JsonObject cs = api.company().getAsJsonObject("CompanySetting");
        for (String it : r.s("item").split("@")) {
            String[] p = it.split(",", -1);
            JsonObject s = db.byId("sku", p[0].trim());
            if (s == null) s = db.find("sku", "barcode", p[0].trim());
            if (s == null) return fail("商品不存在: " + p[0]);
            JsonObject g = db.byId("commodity", str(s, "comm"));
            int q = p.length > 1 && !p[1].isEmpty() ? (int) Double.parseDouble(p[1]) : 1;
            double price = p.length > 2 && !p[2].isEmpty() ? Double.parseDouble(p[2]) : num(g, "retailprice");
            if (q > 0 && num(cs, "negativestock") != 1 && db.stockOf(st, str(s, "id")) < q) return fail("库存不足: " + str(g, "commcode") + " " + str(s, "colorname") + "/" + str(s, "sizename"));
            lines.add(obj("citem", str(s, "id"), "comm", str(g, "id"), "num", q, "price", price, "priceb", num(g, "retailpriceb"),
                    "guide", p.length > 3 && !p[3].equals("0") ? p[3] : r.s("guide"), "prom", p.length > 4 ? p[4] : ""));
            total += q * price;
            n += q;
        }
        JsonObject m = r.has("vip") ? db.byId("member", r.s("vip")) : null;
        if (m == null && r.has("vip")) m = db.find("member", "account", r.s("vip"));
        if (r.has("vip") && m == null) return fail("会员不存在");
        JsonObject mv = r.has("voucher") ? db.byId("mvoucher", r.s("voucher")) : null;
        if (mv != null && !"0".equals(str(mv, "status"))) return fail("优惠券已使用");
        // a member voucher: face value turnover, usable from std on (as the app prices it)
        if (mv != null && total + 0.005 < num(mv, "std")) return fail("未达到优惠券使用金额");
        double voucher = mv == null ? 0 : Math.min(num(mv, "turnover"), total);
        double listed = total;
        if (r.has("money")) total = r.d("money") + voucher + r.d("award"); // asked: the lines at the member's price, less voucher and award
        // the lines come at their undiscounted prices (the member's discount rides as prom -1): each carries its share of what the sale took
        if (listed != 0) for (JsonElement e : lines) e.getAsJsonObject().addProperty("price", Math.round(num(e.getAsJsonObject(), "price") * total / listed * 100) / 100.0);
        double paid = r.d("cash") + r.d("pos") + r.d("wechat") + r.d("alipay") + r.d("wallet") + r.d("award") + voucher;
        double due = total - r.d("bargain");
        if (paid > 0 && paid + 0.005 < due) return fail("收款金额不足");
        JsonObject u = db.byId("user", r.s("act"));
        JsonObject b = obj("billno", Bills.billno("LS"), "ctime", Api.now(), "stime", Api.now(), "store", st, "stname", api.stname(r.s("st")),
                "operator", u == null ? r.s("act") : str(u, "account"), "guide", r.s("guide"), "member", m == null ? "" : str(m, "id"),
                "vp", m == null ? "" : str(m, "nickname"), "money", money(total), "num", n, "remark", r.s("rmk"), "status", "Audited",
                "cash", money(paid == 0 ? due : r.d("cash") - r.d("change")), "bcard", money(r.d("pos")), "vcard", money(r.d("wallet")),
                "wechat", money(r.d("wechat")), "alipay", money(r.d("alipay")), "vaward", money(r.d("award")), "bargain", money(r.d("bargain")),
                "voucher", money(voucher), "change", money(r.d("change")));
        if (m != null) {
            if (r.d("wallet") > num(m, "wallet") + 0.001) return fail("会员余额不足");
            if (r.d("award") > num(m, "award") + 0.001) return fail("会员奖励金不足");
            m.addProperty("wallet", money(num(m, "wallet") - r.d("wallet")));
            m.addProperty("award", money(num(m, "award") - r.d("award")));
            m.addProperty("curpoint", String.valueOf((int) (num(m, "curpoint") + total)));
            m.addProperty("accpoint", String.valueOf((int) (num(m, "accpoint") + total)));
            m.addProperty("purchase", money(num(m, "purchase") + total));
            m.addProperty("pNum", num(m, "pNum") + 1);
            m.addProperty("recentp", Api.now());
        }
        if (mv != null) mv.addProperty("status", "1");
        b.add("lines", lines);
        db.add("retail", b);
        for (JsonElement e : lines) db.moveStock(st, str(e.getAsJsonObject(), "citem"), -(int) num(e.getAsJsonObject(), "num"));
        return res(true, "收款成功", 1, str(b, "billno"));
    }

    // ---- statistics over the recorded bills ----
    static boolean inStores(String st, String store) {
        if (st == null || st.isEmpty() || st.equals("0") || st.equals("-1")) return true;
        return ("," + st + ",").contains("," + store + ",");
    }

    List<JsonObject> bills(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        String[] ctm = Api.range(r.s("ctm"));
        String ds = r.has("ds") ? r.s("ds") : ctm[0], de = r.has("de") ? r.s("de") : ctm[1];
        for (JsonObject b : db.table("retail"))
            if (inStores(r.s("st"), str(b, "store")) && Api.inDates(str(b, "ctime"), ds, de) && !"Invalid".equals(str(b, "status"))) out.add(b);
        return out;
    }

    String guideName(JsonObject line, JsonObject bill) {
        String id = str(line, "guide") != null && !str(line, "guide").isEmpty() ? str(line, "guide") : str(bill, "guide");
        JsonObject u = db.byId("user", id);
        return u == null ? "" : str(u, "nickname");
    }

    JsonObject head(JsonObject b) {
        JsonObject o = b.deepCopy();
        o.remove("lines");
        JsonObject m = db.byId("member", str(b, "member"));
        o.addProperty("member", m == null ? "" : str(m, "nickname"));
        JsonObject g = db.byId("user", str(b, "guide"));
        o.addProperty("guide", g == null ? "" : str(g, "nickname"));
        double vp = 0; // the bill at retail price (the app shows money / vp as its discount)
        for (JsonElement e : b.getAsJsonArray("lines")) vp += num(e.getAsJsonObject(), "num") * num(db.byId("commodity", str(e.getAsJsonObject(), "comm")), "retailprice");
        o.addProperty("vp", money(vp));
        return o;
    }

    List<Line> lines(StubServer.Req r) {
        List<Line> out = new ArrayList<>();
        String cg = r.any("cgid", "cgig");
        for (JsonObject b : bills(r))
            for (JsonElement e : b.getAsJsonArray("lines")) {
                Line l = new Line();
                l.bill = b;
                l.line = e.getAsJsonObject();
                l.goods = db.byId("commodity", str(l.line, "comm"));
                l.sku = db.byId("sku", str(l.line, "citem"));
                if (l.goods == null || (!cg.isEmpty() && !("," + cg + ",").contains("," + str(l.goods, "comgroup") + ","))) continue;
                if (r.has("sup") && !r.s("sup").equals(str(l.goods, "supplierid"))) continue;
                if (r.has("brd") && !r.s("brd").equals(str(l.goods, "brandid"))) continue;
                if (r.has("srt") && !r.s("srt").matches("\\d+")) continue;
                if (r.has("srt") && !(r.s("srt").equals(str(l.goods, "topsortid")) || r.s("srt").equals(str(l.goods, "secsortid")) || r.s("srt").equals(str(l.goods, "subsortid")))) continue;
                if (r.has("flt") && !r.s("val").equals(key(l, r.s("flt").equals("top") ? "sort" : r.s("flt").equals("brd") ? "brand" : r.s("flt").equals("ss") ? "season" : "guide"))) continue;
                out.add(l);
            }
        return out;
    }

    String key(Line l, String by) {
        switch (by) {
            case "brand": return str(l.goods, "brandid");
            case "sort": return str(l.goods, "topsortid");
            case "season": return str(l.goods, "cyear") + str(l.goods, "season");
            case "store": return str(l.bill, "store");
            case "guide": return str(l.line, "guide") != null && !str(l.line, "guide").isEmpty() ? str(l.line, "guide") : str(l.bill, "guide");
            default: return str(l.goods, "id");
        }
    }

    JsonObject row(JsonObject g, String by) {
        JsonObject o;
        switch (by) {
            case "brand": o = obj("id", str(g, "brandid"), "brandid", str(g, "brandid"), "brandname", str(g, "brandname")); break;
            case "sort": o = obj("id", str(g, "topsortid"), "sortid", str(g, "topsortid"), "sortname", str(g, "topsort")); break;
            case "season": o = obj("cyear", str(g, "cyear"), "season", str(g, "season")); break;
            default:
                o = obj("id", str(g, "id"), "commcode", str(g, "commcode"), "commname", str(g, "commname"), "image", str(g, "image"),
                        "retailprice", str(g, "retailprice"), "retailpriceb", str(g, "retailpriceb"));
                int st = 0;
                for (JsonObject s : api.goods.skus(str(g, "id"))) st += db.stockOf(0, str(s, "id"));
                o.addProperty("stock", st);
                o.addProperty("curstock", st);
        }
        for (String f : new String[]{"money", "sold", "bill", "rpval", "cost", "profit"}) o.addProperty(f, 0);
        return o;
    }

    List<JsonObject> group(List<Line> lines, String by, StubServer.Req r) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        Map<String, Set<String>> billsOf = new LinkedHashMap<>();
        for (Line l : lines) {
            String k = key(l, by);
            JsonObject row = rows.get(k);
            if (row == null) {
                row = row(l.goods, by);
                if (by.equals("store")) { row = obj("id", k, "stname", api.stname(k)); for (String f : new String[]{"money", "sold", "bill", "rpval", "cost", "profit"}) row.addProperty(f, 0); }
                if (by.equals("store")) for (JsonObject s : db.table("sku")) row.addProperty("curstock", (int) num(row, "curstock") + db.stockOf(Integer.parseInt(k), str(s, "id")));
                if (by.equals("guide")) {
                    JsonObject u = db.byId("user", k);
                    row = obj("guide", k, "nickname", u == null ? k : str(u, "nickname"));
                    for (String f : new String[]{"money", "sold", "bill", "rpval", "cost", "profit"}) row.addProperty(f, 0);
                }
                rows.put(k, row);
                billsOf.put(k, new HashSet<>());
            }
            billsOf.get(k).add(str(l.bill, "id"));
            row.addProperty("money", money(num(row, "money") + l.money()));
            row.addProperty("sold", (int) (num(row, "sold") + num(l.line, "num")));
            row.addProperty("rpval", money(num(row, "rpval") + num(l.line, "num") * num(l.goods, "retailprice")));
            row.addProperty("cost", money(num(row, "cost") + l.cost()));
            row.addProperty("profit", money(num(row, "money") - num(row, "cost")));
            row.addProperty("turnover", str(row, "money"));
            row.addProperty("bill", billsOf.get(k).size());
            row.addProperty("billnum", billsOf.get(k).size());
            double rp = num(row, "rpval");
            row.addProperty("discount", rp == 0 ? "100" : money(num(row, "money") * 100 / rp));
        }
        List<JsonObject> out = new ArrayList<>(rows.values());
        String f = r.s("t").equals("ren") || r.s("t").equals("2") ? "money" : r.s("t").equals("profit") || r.s("t").equals("3") ? "profit" : "money";
        out.sort((a, c) -> Double.compare(num(c, f), num(a, f)));
        return out;
    }

    Object stat(StubServer.Req r, String by) {
        List<Line> ls = lines(r);
        if (by.equals("comm") && r.has("key")) {
            List<Line> keep = new ArrayList<>();
            for (Line l : ls) if (Api.matches(l.goods, r.s("key"))) keep.add(l);
            ls = keep;
        }
        Set<String> bills = new HashSet<>();
        double m = 0, s = 0;
        for (Line l : ls) { bills.add(str(l.bill, "id")); m += l.money(); s += num(l.line, "num"); }
        return ok(obj("list", Db.arr(page(r, group(ls, by, r))), "stat", obj("money", money(m), "sold", (int) s, "bill", bills.size())));
    }

    JsonObject collect(List<JsonObject> bills, String kind) {
        String[] f = {"cash", "pos", "wechat", "alipay", "wechatscan", "alipayscan", "vcard", "award", "gaward", "gwallet", "bargain", "voucher"};
        JsonObject o = new JsonObject();
        for (String k : f) o.addProperty(k, 0);
        double stat = 0;
        for (JsonObject b : bills) {
            o.addProperty("cash", money(num(o, "cash") + num(b, "cash")));
            o.addProperty("pos", money(num(o, "pos") + num(b, "bcard") + num(b, "pos")));
            o.addProperty("wechat", money(num(o, "wechat") + num(b, "wechat")));
            o.addProperty("alipay", money(num(o, "alipay") + num(b, "alipay")));
            o.addProperty("vcard", money(num(o, "vcard") + num(b, "vcard")));
            o.addProperty("award", money(num(o, "award") + num(b, "vaward")));
            o.addProperty("gaward", money(num(o, "gaward") + num(b, "gift")));
            o.addProperty("bargain", money(num(o, "bargain") + num(b, "bargain")));
            o.addProperty("voucher", money(num(o, "voucher") + num(b, "voucher")));
            stat += kind.equals("charge") ? num(b, "turnover") : num(b, "money");
        }
        o.addProperty("stat", money(stat));
        return o;
    }

    List<JsonObject> charges(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.table("charge")) if (inStores(r.s("st"), str(c, "store")) && Api.inDates(str(c, "htime"), r.s("ds"), r.s("de"))) out.add(c);
        return out;
    }

    /** Wholesale + retail statistics by date, goods, guide or customer. */
    Object wstat(StubServer.Req r) {
        String type = r.s("type").isEmpty() ? "date" : r.s("type");
        String[] ctm = Api.range(r.s("ctm"));
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        double[] tot = new double[4];
        for (String t : new String[]{"retail", "whole"})
            for (JsonObject b : db.table(t)) {
                if (!inStores(r.s("st"), str(b, "store")) || !Api.inDates(str(b, "ctime"), ctm[0], ctm[1]) || "Invalid".equals(str(b, "status"))) continue;
                if (t.equals("whole") && num(b, "bstatus") != 3) continue;
                if (r.has("cus") && !r.s("cus").equals(str(b, "customer"))) continue;
                if (r.has("gd") && !r.s("gd").equals(str(b, "guide"))) continue;
                String w = t.equals("whole") ? "Whole" : "Retail";
                for (JsonElement e : b.getAsJsonArray("lines")) {
                    JsonObject l = e.getAsJsonObject(), g = db.byId("commodity", str(l, "comm"));
                    if (g == null || (r.has("cgid") && !("," + r.s("cgid") + ",").contains("," + str(g, "comgroup") + ","))) continue;
                    if ((r.has("yr") && !r.s("yr").equals(str(g, "cyear"))) || (r.has("ss") && !r.s("ss").equals(str(g, "season")))) continue;
                    if ((r.has("top") && !r.s("top").equals(str(g, "topsortid"))) || (r.has("brd") && !r.s("brd").equals(str(g, "brandid")))) continue;
                    if (r.has("comm") && !r.s("comm").equals(str(g, "id"))) continue;
                    String k = type.equals("comm") ? str(g, "id") : type.equals("top") ? str(g, "topsortid") : type.equals("brd") ? str(g, "brandid") : type.equals("guide") ? str(b, "guide") : type.equals("cus") ? str(b, "customer") : str(b, "ctime").substring(0, 10);
                    if (type.equals("cus") && t.equals("retail")) continue;
                    JsonObject row = rows.get(k);
                    if (row == null) {
                        if (type.equals("comm")) {
                            row = obj("id", str(g, "id"), "commcode", str(g, "commcode"), "image", str(g, "image"), "topsort", str(g, "topsort"), "secsort", str(g, "secsort"), "subsort", str(g, "subsort"));
                            int st = 0;
                            for (JsonObject s : api.goods.skus(str(g, "id"))) st += db.stockOf(0, str(s, "id"));
                            row.addProperty("stock", st);
                            int in = 0;
                            for (JsonObject ib : db.table("instock"))
                                if ("Audited".equals(str(ib, "status")) && inStores(r.s("st"), str(ib, "store"))) for (JsonElement ie : ib.getAsJsonArray("lines"))
                                    if (str(g, "id").equals(str(ie.getAsJsonObject(), "comm"))) in += (int) num(ie.getAsJsonObject(), "num");
                            row.addProperty("instock", in);
                        } else if (type.equals("top") || type.equals("brd")) {
                            row = obj("topsortid", str(g, "topsortid"), "topsort", str(g, "topsort"), "brandid", str(g, "brandid"), "brandname", str(g, "brandname"));
                        } else if (type.equals("guide")) {
                            JsonObject u = db.byId("user", k);
                            row = obj("guide", u == null ? k : str(u, "nickname"), "account", u == null ? k : str(u, "account"));
                        } else if (type.equals("cus")) {
                            JsonObject c = db.byId("customer", k);
                            row = obj("id", k, "cusname", c == null ? "" : str(c, "cusname"), "bills", 0);
                        } else row = obj("statDate", k);
                        for (String f : new String[]{"moneyWhole", "numWhole", "moneyRetail", "numRetail", "moneyTotal", "numTotal"}) row.addProperty(f, 0);
                        rows.put(k, row);
                    }
                    double m = num(l, "num") * num(l, "price");
                    row.addProperty("money" + w, money(num(row, "money" + w) + m));
                    row.addProperty("num" + w, (int) (num(row, "num" + w) + num(l, "num")));
                    row.addProperty("moneyTotal", money(num(row, "moneyTotal") + m));
                    row.addProperty("numTotal", (int) (num(row, "numTotal") + num(l, "num")));
                    int i = t.equals("whole") ? 0 : 2;
                    tot[i] += num(l, "num");
                    tot[i + 1] += m;
                }
                if (type.equals("cus") && rows.containsKey(str(b, "customer"))) rows.get(str(b, "customer")).addProperty("bills", num(rows.get(str(b, "customer")), "bills") + 1);
            }
        JsonObject stat = obj("numWhole", (int) tot[0], "moneyWhole", money(tot[1]), "numRetail", (int) tot[2], "moneyRetail", money(tot[3]),
                "numTotal", (int) (tot[0] + tot[2]), "moneyTotal", money(tot[1] + tot[3]));
        return ok(obj("list", Db.arr(page(r, new ArrayList<>(rows.values()))), "stat", stat));
    }

    // ---- shop account book (pcapi Storeaccount) ----
    private void storeAccounts() {
        api.on("storeaccount/accounttype", r -> {
            JsonArray types = new JsonArray(), details = new JsonArray();
            for (JsonElement e : api.company().getAsJsonArray("AccountTypes")) {
                JsonObject t = e.getAsJsonObject();
                types.add(str(t, "name"));
                details.add(t.getAsJsonArray("sub"));
            }
            JsonArray users = new JsonArray();
            for (JsonObject u : db.table("user")) users.add(obj("id", (int) num(u, "id"), "account", str(u, "account"), "nickname", str(u, "nickname")));
            return obj("code", 200, "msgtype", 3, "arrdata", obj("type", types, "typedetail", details, "userlist", users));
        });
        api.on("storeaccount/detailtype", r -> {
            List<JsonObject> rows = new ArrayList<>();
            double in = 0, out = 0;
            int main = r.i("mainsort", 0); // the type's position in the list the app was served, 全部 at 0
            for (JsonObject a : db.table("storeaccount")) {
                if ((r.has("store") && !r.s("store").equals("0") && !r.s("store").equals(str(a, "store"))) || (main > 0 && !str(api.company().getAsJsonArray("AccountTypes").get(main - 1).getAsJsonObject(), "name").equals(str(a, "mainsort")))
                        || (r.has("subsort") && !r.s("subsort").equals(str(a, "subsort"))) || (r.has("account") && !r.s("account").equals(str(a, "oper_c")))
                        || !Api.inDates(str(a, "transactiondate"), r.s("transactiondatestart"), r.s("transactiondateend"))
                        || !Api.inDates(str(a, "ctime"), r.s("ctimestart"), r.s("ctimeend"))) continue;
                rows.add(a);
                boolean income = false;
                for (JsonElement t : api.company().getAsJsonArray("AccountTypes")) if (str(t.getAsJsonObject(), "name").equals(str(a, "mainsort"))) income = num(t.getAsJsonObject(), "income") == 1;
                if (income) in += num(a, "money"); else out += num(a, "money");
            }
            if (rows.isEmpty()) return pc(404, "没有数据", null);
            return pc(200, "ok", obj("ru", money(in), "chu", money(out), "mons", money(in - out), "items", Db.arr(page(r, rows))));
        });
        api.on("storeaccount/add", r -> saveAccount(r, null));
        api.on("storeaccount/edit", r -> {
            JsonObject a = db.byId("storeaccount", r.s("id"));
            return a == null ? pc(404, "记录不存在", null) : saveAccount(r, a);
        });
        api.on("storeaccount/del", r -> {
            JsonObject a = db.byId("storeaccount", r.s("id"));
            if (a == null) return pc(404, "记录不存在", null);
            db.table("storeaccount").remove(a);
            return pc(201, "删除成功", null);
        });
    }

    Object saveAccount(StubServer.Req r, JsonObject a) {
        if (!r.has("money") || !r.has("title")) return pc(404, "请填写标题和金额", null);
        boolean add = a == null;
        if (add) a = obj("ctime", Api.now(), "oper_c", r.s("oper_c"), "oper_u", "");
        for (String k : new String[]{"store", "company", "transactiondate", "mainsort", "subsort", "title", "receipts", "money", "items", "oper_u"})
            if (r.p.containsKey(k)) a.addProperty(k, r.s(k));
        a.addProperty("value", str(a, "money"));
        // the counter-account: the first member the money was split to (items [{"account":..,"money":..}])
        JsonArray items = new JsonArray();
        try { items = com.google.gson.JsonParser.parseString(str(a, "items")).getAsJsonArray(); } catch (RuntimeException none) { /* no split */ }
        JsonObject to = items.size() == 0 ? null : db.find("user", "account", str(items.get(0).getAsJsonObject(), "account"));
        a.addProperty("reciprocalaccount", items.size() == 0 ? "" : str(items.get(0).getAsJsonObject(), "account"));
        a.addProperty("reciprocalname", to == null ? "" : str(to, "nickname"));
        a.addProperty("stname", api.stname(str(a, "store")));
        a.addProperty("utime", Api.now());
        if (add) db.add("storeaccount", a);
        return pc(201, add ? "添加成功" : "修改成功", null);
    }
}
