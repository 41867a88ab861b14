// Wholesale bills, customers and their shops, ticket templates (app and pcapi) of the company server stand-in.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Api.fail;
import static stubs.server.Api.money;
import static stubs.server.Api.ok;
import static stubs.server.Api.okMsg;
import static stubs.server.Api.page;
import static stubs.server.Api.pc;
import static stubs.server.Api.res;
import static stubs.server.Db.num;
import static stubs.server.Db.obj;
import static stubs.server.Db.str;

class Whole {
    final Api api;
    final Db db;
    static final String[] PAYS = {"cash", "bcard", "wechat", "alipay", "bargain", "credit"};

    Whole(Api api) {
        this.api = api;
        this.db = api.db;
        appBills();
        pcBills();
        customers();
        templates();
    }

    /** id param (a bill id, or its number). */
    JsonObject bill(String key) {
        JsonObject b = db.byId("whole", key);
        return b != null ? b : db.find("whole", "wholeno", key);
    }

    List<JsonObject> bills(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        String[] ctm = Api.range(r.s("ctm"));
        String ds = r.has("ds") ? r.s("ds") : ctm[0], de = r.has("de") ? r.s("de") : ctm[1];
        for (JsonObject b : db.table("whole"))
            if (Sales.inStores(r.s("st"), str(b, "store")) && Api.inDates(str(b, "ctime"), ds, de) && num(b, "bstatus") == 3) out.add(b);
        return out;
    }

    JsonObject line(String citem, double n, double price) {
        JsonObject s = db.byId("sku", citem);
        if (s == null) s = db.find("sku", "barcode", citem);
        if (s == null) return null;
        JsonObject g = db.byId("commodity", str(s, "comm"));
        return obj("citem", str(s, "id"), "comm", str(g, "id"), "num", n, "price", price, "priceb", num(g, "retailpriceb"), "cost", num(g, "cost"));
    }

    /** Saves a bill; when it goes out (bstatus 3) stock falls and the unpaid part is added to the customer's debt. */
    Object save(JsonObject b, JsonArray lines, int bstatus) {
        if (lines.size() == 0) return null;
        JsonObject cs = api.company().getAsJsonObject("CompanySetting");
        int st = (int) num(b, "store");
        if (bstatus == 3 && num(cs, "negativestock") != 1)
            for (JsonElement e : lines) {
                JsonObject l = e.getAsJsonObject();
                if (num(l, "num") > 0 && db.stockOf(st, str(l, "citem")) < num(l, "num")) return fail("库存不足");
            }
        double money = 0, n = 0;
        for (JsonElement e : lines) { money += num(e.getAsJsonObject(), "num") * num(e.getAsJsonObject(), "price"); n += num(e.getAsJsonObject(), "num"); }
        b.add("lines", lines);
        b.addProperty("money", money(money));
        b.addProperty("sum", money(money));
        b.addProperty("num", (int) n);
        b.addProperty("bstatus", bstatus);
        b.addProperty("stname", api.stname(str(b, "store")));
        JsonObject c = db.byId("customer", str(b, "customer"));
        b.addProperty("cusname", c == null ? "" : str(c, "cusname"));
        JsonObject shop = db.byId("cusshop", str(b, "shop"));
        b.addProperty("shopname", shop == null ? "" : str(shop, "shopname"));
        if (!b.has("id")) db.add("whole", b);
        if (bstatus == 3) {
            for (JsonElement e : lines) db.moveStock(st, str(e.getAsJsonObject(), "citem"), -(int) num(e.getAsJsonObject(), "num"));
            if (c != null) {
                b.addProperty("credithis", str(c, "wbalance"));
                c.addProperty("wbalance", money(num(c, "wbalance") + num(b, "credit")));
            }
            b.addProperty("otime", Api.now());
        }
        return b;
    }

    void voidBill(JsonObject b) {
        if (num(b, "bstatus") == 3) {
            for (JsonElement e : b.getAsJsonArray("lines")) db.moveStock((int) num(b, "store"), str(e.getAsJsonObject(), "citem"), (int) num(e.getAsJsonObject(), "num"));
            JsonObject c = db.byId("customer", str(b, "customer"));
            if (c != null) c.addProperty("wbalance", money(num(c, "wbalance") - num(b, "credit")));
        }
        b.addProperty("bstatus", 4);
        b.addProperty("status", "Invalid");
    }

    static String id(String s) {
        if (s.startsWith("{")) return str(Api.jobj(s), "id");
        return s;
    }

    // ---- app Whole/* ----
    private void appBills() {
        Api.H newBill = r -> {
            JsonObject miss = Api.need(r, "st", "item");
            if (miss != null) return miss;
            JsonObject b = r.has("wid") ? bill(r.s("wid")) : r.has("bill") ? bill(r.s("bill")) : null;
            if (b != null && r.has("wid")) { voidBill(b); b = null; }
            if (b != null && num(b, "bstatus") == 3) { voidBill(b); b.remove("status"); b.addProperty("bstatus", 1); } // a shipped bill edited and held again (编辑 → 挂单): its goods come back first
            if (b != null && num(b, "bstatus") >= 3) return fail("单据已出库");
            if (b == null) b = obj("wholeno", r.has("bill") ? r.s("bill") : Bills.billno("PF"), "ctime", Api.now());
            b.addProperty("billno", str(b, "wholeno"));
            b.addProperty("store", id(r.s("st")));
            b.addProperty("customer", id(r.s("cus")));
            b.addProperty("shop", id(r.s("cusst")));
            b.addProperty("operator", id(r.s("act")).isEmpty() ? r.s("act") : r.s("act").startsWith("{") ? str(Api.jobj(r.s("act")), "account") : r.s("act"));
            b.addProperty("guide", r.s("gd").startsWith("{") ? str(Api.jobj(r.s("gd")), "account") : r.s("gd"));
            b.addProperty("consignor", r.s("dm").startsWith("{") ? str(Api.jobj(r.s("dm")), "account") : r.s("dm"));
            b.addProperty("billsource", r.s("bs"));
            b.addProperty("remark", r.any("rmk", "frmk"));
            b.addProperty("fee", r.s("fee"));
            if (r.has("rp")) b.addProperty("referprice", r.i("rp", 1)); // the bill's price mode (2 批发价, 1 铭牌价*折扣); a save without it keeps the earlier
            JsonObject pay = Api.jobj(r.s("pay"));
            for (String p : PAYS) b.addProperty(p, money(num(pay, p)));
            b.addProperty("pay", money(num(pay, "pay")));
            JsonArray lines = new JsonArray();
            for (String it : r.s("item").split("@")) {
                String[] p = it.split(",", -1);
                if (p.length < 3) continue;
                double n = Double.parseDouble(p[1]);
                if (p.length > 3 && (p[3].equals("5") || p[3].equals("-1"))) n = -Math.abs(n); // type 5 退货 (2 is 补货)
                JsonObject l = line(p[0], n, Double.parseDouble(p[2]));
                if (l == null) return fail("商品不存在: " + p[0]);
                if (p.length > 3) l.addProperty("type", p[3]); // the line's type (1 标记, 2 补货, 3 代卖, 4 特价, 5 退货)
                lines.add(l);
            }
            int sts = r.i("sts", 1);
            double due = r.d("fee"), paid = 0;
            for (JsonElement e : lines) due += num(e.getAsJsonObject(), "num") * num(e.getAsJsonObject(), "price");
            for (String p : PAYS) paid += num(pay, p);
            if (sts == 3 && paid + 0.005 < due) return fail("收款金额不足");
            Object out = save(b, lines, sts == 3 ? 3 : sts);
            if (out == null) return fail("请添加商品");
            if (out != b) return out;
            return res(true, sts == 3 ? "出库成功" : "挂单成功", 1, (int) num(b, "id"));
        };
        api.on("whole/newbill", newBill);
        api.on("wholenew/newbill", newBill);
        api.on("whole/redo", newBill);
        api.on("whole/wlist", r -> {
            String[] ctm = Api.range(r.s("ctm"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : db.table("whole")) {
                if (!Sales.inStores(r.s("st"), str(b, "store")) || !Api.inDates(str(b, "ctime"), ctm[0], ctm[1]) || !Api.matches(b, r.s("key"))) continue;
                if ((r.has("cus") && !r.s("cus").equals(str(b, "customer"))) || (r.has("sts") && !r.s("sts").equals("0") && !("," + r.s("sts") + ",").contains("," + (int) num(b, "bstatus") + ",")) // 0: 全部状态
                        || (r.has("act") && !r.s("act").equals(str(b, "operator"))) || (r.has("gd") && !r.s("gd").equals(str(b, "guide")))) continue;
                rows.add(head(b));
            }
            rows.sort((a, c) -> String.valueOf(str(c, "ctime")).compareTo(String.valueOf(str(a, "ctime"))));
            return ok(obj("List", Db.arr(page(r, rows)), "list", Db.arr(page(r, rows))));
        });
        api.on("whole/invalid", r -> {
            JsonObject b = bill(r.s("wid"));
            if (b == null) return fail("单据不存在");
            if (num(b, "bstatus") == 4) return fail("单据已作废");
            voidBill(b);
            return okMsg("作废成功");
        });
        api.on("whole/del", r -> {
            JsonObject b = bill(r.s("wid"));
            if (b == null) return fail("单据不存在");
            if (num(b, "bstatus") == 3) return fail("已出库的单据请先作废");
            db.table("whole").remove(b);
            return okMsg("删除成功");
        });
        api.on("whole/detail", r -> {
            JsonObject b = bill(r.any("wid", "id"));
            if (b == null) return fail("单据不存在");
            JsonObject info = head(b);
            JsonObject shop = db.byId("cusshop", str(b, "shop"));
            info.addProperty("shopContact", shop == null ? "" : str(shop, "contactat"));
            info.addProperty("addr", shop == null ? "" : str(shop, "addr"));
            JsonObject c = db.byId("customer", str(b, "customer"));
            info.addProperty("cuscredit", c == null ? "0.00" : str(c, "credit")); // the customer's credit limit beside the bill's own credit
            info.addProperty("retailP", money(retail(b)));
            for (String k : new String[]{"consignor", "guide"}) { // the staff's names beside their accounts
                JsonObject u = db.find("user", "account", str(info, k));
                info.addProperty(k + "Name", u == null ? str(info, k) : str(u, "nickname"));
            }
            return ok(obj("info", info, "detail", detail(b)));
        });
        api.on("whole/cuslist", r -> { // one row per customer's shop: the customer with its shop id and name
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : customerRows(r.s("key")))
                for (JsonObject shop : shops(str(c, "id"), "")) {
                    JsonObject o = c.deepCopy();
                    o.addProperty("shop", (int) num(shop, "id"));
                    o.addProperty("shopname", str(shop, "shopname"));
                    rows.add(o);
                }
            return ok(Db.arr(page(r, rows)));
        });
        api.on("whole/commlist", r -> { // one row per colour/size, with the customer's earlier take of it
            List<JsonObject> rows = new ArrayList<>();
            int st = r.i("st", 0);
            for (JsonObject s : db.table("sku")) {
                JsonObject g = db.byId("commodity", str(s, "comm"));
                if (g == null || !(r.s("key").isEmpty() || r.s("key").equals(str(s, "barcode")) || Api.matches(g, r.s("key")))) continue;
                int out = 0, in = 0;
                String last = "", phis = "0";
                for (JsonObject b : db.table("whole"))
                    if (num(b, "bstatus") == 3 && r.has("cus") && r.s("cus").equals(str(b, "customer")))
                        for (JsonElement e : b.getAsJsonArray("lines")) if (str(s, "id").equals(str(e.getAsJsonObject(), "citem"))) {
                            int n = (int) num(e.getAsJsonObject(), "num");
                            out += n;
                            if (n < 0) in -= n;
                            if (str(b, "otime").compareTo(last) >= 0) { last = str(b, "otime"); phis = money(num(e.getAsJsonObject(), "price")); } // the price of its latest take
                        }
                String cus = r.has("cus") ? r.s("cus") : "";
                rows.add(obj("id", (int) num(g, "id"), "commcode", str(g, "commcode"), "citem", (int) num(s, "id"), "image", str(g, "image"), "commname", str(g, "commname"),
                        "colorname", str(s, "colorname"), "sizename", str(s, "sizename"), "retailprice", str(g, "retailprice"), "retailpriceb", str(g, "retailpriceb"),
                        "stock", db.stockOf(st, str(s, "id")), "ctime", str(g, "ctime") == null ? "" : str(g, "ctime"), "replenish", bills(cus, "comm", str(g, "id")),
                        "incount", bills(cus, "citem", str(s, "id")), "outcount", out, "wholein", String.valueOf(in), "wholeout", String.valueOf(out + in), "phis", phis));
            }
            return ok(Db.arr(page(r, rows)));
        });
        api.on("whole/android", r -> {
            JsonObject b = bill(r.any("whid", "whole_id", "id"));
            if (b == null) return "";
            StringBuilder sb = new StringBuilder("<html><body><h3>批发单 ").append(str(b, "wholeno")).append("</h3><pre>");
            Bills.printLines(db, sb, b);
            return sb.append("</pre></body></html>").toString();
        });
        api.routes.put("yshoworder/order_html", api.routes.get("whole/android"));
        api.on("wholesale/content", r -> {
            String[] p = r.s("info").split("@");
            JsonObject b = bill(p.length > 1 ? p[1] : r.s("info"));
            if (b == null) return "";
            StringBuilder sb = new StringBuilder("批发单 ").append(str(b, "wholeno")).append('\n');
            Bills.printLines(db, sb, b);
            return sb.toString();
        });
        api.on("retail/printwhole", r -> {
            JsonObject b = bill(r.s("WholeID"));
            if (b == null) return "";
            JsonObject t = db.byId("printtpl", r.s("TicketID"));
            JsonObject tc = t == null ? new JsonObject() : Api.jobj(str(t, "tmplcontent"));
            StringBuilder sb = new StringBuilder(str(tc, "tips") == null ? api.stname(str(b, "store")) : str(tc, "tips")).append("\n批发单 ")
                    .append(str(b, "wholeno")).append('\n').append(str(b, "ctime")).append("\n客户: ").append(str(b, "cusname")).append('\n');
            Bills.printLines(db, sb, b);
            sb.append("已付 ").append(money(paid(b))).append(" 欠款 ").append(str(b, "credit")).append('\n').append(r.s("Foot")).append('\n');
            return Api.base64(sb.toString());
        });
    }

    /** How many of the customer's out bills take the goods (key comm) or the colour/size (key citem) out (a return line is no purchase): its purchase count. */
    int bills(String cus, String key, String id) {
        int n = 0;
        if (db.byId("customer", cus) == null) return 0;
        for (JsonObject b : db.table("whole"))
            if (num(b, "bstatus") == 3 && cus.equals(str(b, "customer")))
                for (JsonElement e : b.getAsJsonArray("lines")) if (id.equals(str(e.getAsJsonObject(), key)) && num(e.getAsJsonObject(), "num") > 0) { n++; break; }
        return n;
    }

    static double paid(JsonObject b) {
        double p = 0;
        for (String k : new String[]{"cash", "bcard", "wechat", "alipay"}) p += num(b, k);
        return p;
    }

    double retail(JsonObject b) {
        double m = 0;
        for (JsonElement e : b.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            m += num(l, "num") * num(db.byId("commodity", str(l, "comm")), "retailprice");
        }
        return m;
    }

    JsonObject head(JsonObject b) {
        JsonObject o = b.deepCopy();
        o.remove("lines");
        o.addProperty("status", str(b, "bstatus"));
        o.addProperty("cusstore", str(b, "shopname"));
        o.addProperty("dtime", str(b, b.has("otime") ? "otime" : "ctime"));
        JsonObject c = db.byId("customer", str(b, "customer")); // the customer's standing debt and phone, as a reopened bill shows them
        o.addProperty("wbalance", c == null ? "0.00" : str(c, "wbalance"));
        o.addProperty("contactat", c == null ? "" : str(c, "contactat"));
        o.addProperty("sum", (int) num(b, "num")); // the bill's pieces: the app reads sum as an Int
        return Db.defaults(o, "shop=0", "customer=0", "store=0", "fee=0.00", "feermk=", "referprice=1", "guide=", "consignor=", "cusname=", "credit=0.00");
    }

    JsonArray detail(JsonObject b) {
        JsonArray a = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject(), s = db.byId("sku", str(l, "citem")), g = db.byId("commodity", str(l, "comm"));
            a.add(obj("id", str(g, "id"), "sid", str(s, "id"), "commcode", str(g, "commcode"), "commname", str(g, "commname"), "image", str(g, "image"),
                    "citem", str(s, "id"), "colorname", str(s, "colorname"), "sizename", str(s, "sizename"), "num", (int) num(l, "num"),
                    "price", money(num(l, "price")), "retailprice", str(g, "retailprice"), "retailpriceb", str(g, "retailpriceb"),
                    "money", money(num(l, "num") * num(l, "price")), "curstock", db.stockOf((int) num(b, "store"), str(s, "id")),
                    "items", str(s, "id"), "pmtype", l.has("type") ? (int) num(l, "type") : num(l, "num") < 0 ? 5 : 1, // the line's citem and type (2 补货, 5 退货) as the bill editors read them
                    "incount", bills(str(b, "customer"), "citem", str(s, "id"))));
        }
        return a;
    }

    // ---- pcapi (cloud warehouse) ----
    private void pcBills() {
        api.on("ystockout1/check", r -> {
            if (!r.has("store") || !r.has("items")) return pc(404, "缺少参数", null);
            JsonObject b = r.has("id") ? bill(r.s("id")) : r.has("wholeno") ? bill(r.s("wholeno")) : null;
            if (b != null && num(b, "bstatus") >= 3) return pc(404, "单据已出库", null);
            if (b == null) b = obj("wholeno", r.has("wholeno") ? r.s("wholeno") : Bills.billno("PP"), "ctime", Api.now());
            b.addProperty("billno", str(b, "wholeno"));
            b.addProperty("store", r.s("store"));
            b.addProperty("customer", r.s("customer"));
            b.addProperty("shop", r.s("ShopId"));
            b.addProperty("operator", r.s("operator"));
            b.addProperty("remark", r.s("remark"));
            for (String p : new String[]{"cash", "bcard", "wechat", "alipay"}) b.addProperty(p, money(r.d(p)));
            b.addProperty("bargain", money(r.d("bargin")));
            b.addProperty("credit", money(r.d("wbalance")));
            b.addProperty("pay", money(r.d("pay")));
            JsonArray lines = new JsonArray();
            for (JsonElement e : Api.json(r.s("items"))) {
                JsonObject it = e.getAsJsonObject();
                JsonObject l = line(str(it, "citem"), num(it, "num"), num(it, "price"));
                if (l == null) return pc(404, "商品不存在", null);
                lines.add(l);
            }
            int bs = r.i("bstatus", 1);
            Object out = save(b, lines, bs);
            if (out == null) return pc(404, "请添加商品", null);
            if (out != b) return pc(404, ((JsonObject) out).get("msg").getAsString(), null);
            return pc(201, bs == 1 ? "挂单保存成功" : bs == 3 ? "出库成功" : "保存成功", (int) num(b, "id"));
        });
        api.on("ystockout1/delete", r -> {
            JsonObject b = bill(r.any("ID", "id"));
            if (b == null) return pc(404, "单据不存在", null);
            if (num(b, "bstatus") == 3) return pc(404, "已出库的单据不能删除", null);
            db.table("whole").remove(b);
            return pc(201, "删除成功", null);
        });
        api.on("yshoworder/order", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : db.table("whole")) {
                if ((r.i("store", 0) > 0 && !r.s("store").equals(str(b, "store"))) || (r.has("BStatus") && !r.s("BStatus").equals(str(b, "bstatus")))
                        || !Api.inDates(str(b, "ctime"), r.s("begin_time"), r.s("end_time"))) continue;
                JsonObject o = head(b), c = db.byId("customer", str(b, "customer"));
                if (c != null) o.addProperty("credit", str(c, "credit")); // the counter reopens a bill with its customer's credit limit
                rows.add(o);
            }
            if (rows.isEmpty()) return pc(404, "没有数据", obj("total_items", 0, "items", new JsonArray()));
            return pc(200, "ok", obj("total_items", rows.size(), "items", Db.arr(page(r, rows))));
        });
        api.on("yshoworder/order_info", r -> {
            JsonObject b = bill(r.s("whole_id"));
            if (b == null) return pc(404, "单据不存在", new JsonArray());
            return pc(200, "ok", detail(b));
        });
        api.on("ystockout1/commodity", r -> {
            List<JsonObject> rows = new ArrayList<>();
            int st = r.i("store", 0);
            String key = r.s("keyword");
            for (JsonObject s : db.table("sku")) {
                JsonObject g = db.byId("commodity", str(s, "comm"));
                if (g == null || !(key.isEmpty() || key.equals(str(s, "barcode")) || Api.matches(g, key))) continue;
                rows.add(obj("id", str(g, "id"), "sid", str(s, "id"), "image", str(g, "image"), "commcode", str(g, "commcode"), "commname", str(g, "commname"),
                        "retailprice", str(g, "retailprice"), "retailpriceb", str(g, "retailpriceb"), "price", api.goods.price(g), "citem", str(s, "id"),
                        "colorname", str(s, "colorname"), "sizename", str(s, "sizename"), "curstock", db.stockOf(st, str(s, "id")), "num", 1));
            }
            rows = page(r, rows);
            return rows.isEmpty() ? pc(404, "没有找到商品", new JsonArray()) : pc(200, "ok", Db.arr(rows));
        });
        api.on("ystockout1/user_account_list", r -> {
            JsonArray a = api.staff(r.s("store"));
            return a.size() == 0 ? pc(404, "没有数据", null) : pc(200, "ok", obj("items", a));
        });
        api.on("yshoworder/order_groud_by_store", r -> {
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            boolean byShop = "shop".equals(r.s("GroupBy"));
            for (JsonObject b : db.table("whole")) {
                if (num(b, "bstatus") != 3 || !Api.inDates(str(b, "ctime"), r.s("begin_time"), r.s("end_time"))
                        || (r.has("store") && !r.s("store").equals("0") && !r.s("store").equals(str(b, "store")))) continue;
                String k = byShop ? str(b, "shop") : str(b, "store");
                JsonObject row = rows.get(k);
                if (row == null) rows.put(k, row = obj("store", str(b, "stname"), "storeID", str(b, "store"), "customerID", str(b, "customer"),
                        "cusname", str(b, "cusname"), "shopname", str(b, "shopname"), "num", "0", "money", "0.00", "number", 0));
                row.addProperty("num", String.valueOf((int) (num(row, "num") + num(b, "num"))));
                row.addProperty("money", money(num(row, "money") + num(b, "money")));
                row.addProperty("number", num(row, "number") + 1);
            }
            return Api.pcList(new ArrayList<>(rows.values()));
        });
        api.on("yshoworder/order_store", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : db.table("whole"))
                if (num(b, "bstatus") == 3 && Api.inDates(str(b, "ctime"), r.s("begin_time"), r.s("end_time"))
                        && (!r.has("store") || r.s("store").equals(str(b, "store")) || r.s("store").equals(str(b, "shop")))) rows.addAll(toList(detail(b)));
            return Api.pcList(rows);
        });
        api.on("yshoworder/setting_comgroup", r -> Api.pcList(db.table("comgroup")));
        api.on("yshoworder/ordersearch", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : db.table("whole"))
                if (num(b, "bstatus") == 3 && Api.inDates(str(b, "ctime"), r.s("BeginTime"), r.s("EndTime"))) rows.addAll(toList(detail(b)));
            return rows.isEmpty() ? pc(404, "没有数据", null) : pc(200, "ok", obj("items", Db.arr(page(r, rows)), "total_items", rows.size()));
        });
    }

    static List<JsonObject> toList(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    // ---- customers and shops ----
    List<JsonObject> customerRows(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.table("customer"))
            if (Api.matches(c, key)) {
                c.addProperty("supname", str(c, "cusname"));
                c.addProperty("cnt", shops(str(c, "id"), "").size());
                out.add(staffIds(Db.defaults(c, "IDcard=", "clevel=1")));
            }
        return out;
    }

    List<JsonObject> shops(String cus, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : db.table("cusshop"))
            if ((cus.isEmpty() || cus.equals(str(s, "customer"))) && Api.matches(s, key)) {
                JsonObject o = staffIds(Db.defaults(s, "company=" + str(api.me(), "company"), "customer=0", "cusname=", "shopname=", "contactat=", "credit=0.00", "wbalance=0.00",
                        "discount=100", "province=", "city=", "district=", "addr=", "latitude=", "longitude=", "operator=",
                        "jtime=" + Api.today(), "remark=", "weight=0", "relatedentity=0", "promoter=0", "pycode="));
                double n = 0, back = 0, m = 0; // the shop's out bills: pieces out, pieces returned, their money
                for (JsonObject b : db.table("whole")) if (num(b, "bstatus") == 3 && str(s, "id").equals(str(b, "shop"))) {
                    m += num(b, "money");
                    for (JsonElement e : b.getAsJsonArray("lines")) if (num(e.getAsJsonObject(), "num") > 0) n += num(e.getAsJsonObject(), "num"); else back -= num(e.getAsJsonObject(), "num");
                }
                o.addProperty("outstock", (int) n);
                o.addProperty("outmoney", money(m));
                o.addProperty("restock", (int) back);
                out.add(o);
            }
        return out;
    }

    /** Sales figures of the customers' out bills in a "start@end" range. */
    JsonObject sale(String cus, String salet) {
        String[] d = Api.range(salet);
        double out = 0, turnover = 0, n = 0, cost = 0, bills = 0;
        for (JsonObject b : db.table("whole")) {
            if (num(b, "bstatus") != 3 || (!cus.isEmpty() && !cus.equals(str(b, "customer"))) || !Api.inDates(str(b, "ctime"), d[0], d[1])) continue;
            bills++;
            out += num(b, "money");
            turnover += paid(b);
            n += num(b, "num");
            for (JsonElement e : b.getAsJsonArray("lines")) cost += num(e.getAsJsonObject(), "num") * num(e.getAsJsonObject(), "cost");
        }
        double credit = 0, limit = 0;
        for (JsonObject c : db.table("customer")) if (cus.isEmpty() || cus.equals(str(c, "id"))) { credit += num(c, "wbalance"); limit += num(c, "credit"); }
        return obj("outmoney", money(out), "turnover", money(turnover), "outnum", (int) bills, "num", (int) n, "profit", money(out - cost),
                "curcredit", money(credit), "creditpercent", limit == 0 ? 0 : (int) (credit * 100 / limit), "frequency", (int) bills, "bills", (int) bills);
    }

    String lastBill(String cus) {
        String last = "";
        for (JsonObject b : db.table("whole")) if (num(b, "bstatus") == 3 && cus.equals(str(b, "customer")) && str(b, "ctime").compareTo(last) > 0) last = str(b, "ctime");
        return last;
    }

    private void customers() {
        api.on("customer/clist", r -> ok(Db.arr(page(r, customerRows(r.s("key"))))));
        api.on("customer/slist", r -> ok(Db.arr(shops(r.s("cus"), r.s("key")))));
        api.on("customer/edit", r -> {
            JsonObject in = Api.jobj(r.s("customer"));
            JsonObject c = db.byId("customer", str(in, "id"));
            if (c == null) return fail("客户不存在");
            for (Map.Entry<String, JsonElement> e : in.entrySet()) c.add(e.getKey(), e.getValue());
            return okMsg("修改成功");
        });
        api.on("customer/editshop", r -> {
            JsonObject in = Api.jobj(r.s("cusshop"));
            JsonObject s = db.byId("cusshop", str(in, "id"));
            if (s == null) return fail("店铺不存在");
            for (Map.Entry<String, JsonElement> e : in.entrySet()) s.add(e.getKey(), e.getValue());
            return okMsg("修改成功");
        });
        api.on("customer/addcus", r -> {
            if (!r.has("cusnm")) return fail("请填写客户名称");
            if (db.find("customer", "cusname", r.s("cusnm")) != null) return fail("客户已存在");
            JsonObject info = Api.jobj(r.s("info"));
            JsonObject c = obj("cusname", r.s("cusnm"), "contactat", r.s("tel"), "contact", r.s("conat"), "credit", "0.00", "wbalance", "0.00",
                    "operator", r.s("act"), "jtime", Api.now(), "status", "1", "site", r.s("site"));
            for (Map.Entry<String, JsonElement> e : info.entrySet()) c.add(e.getKey(), e.getValue());
            db.add("customer", c);
            for (JsonElement e : Api.json(r.s("items"))) {
                JsonObject it = e.getAsJsonObject();
                db.add("cusshop", obj("customer", (int) num(c, "id"), "cusname", r.s("cusnm"), "shopname", str(it, "stname"), "province", str(it, "province"),
                        "city", str(it, "city"), "district", str(it, "area"), "addr", str(it, "dis"), "contactat", str(it, "account"), "credit", "0.00"));
            }
            return res(true, "添加成功", 1, obj("id", (int) num(c, "id")));
        });
        api.on("customerview/home", r -> {
            String[] d = Api.range(r.s("salet"));
            int valid = 0, invalid = 0, fresh = 0, nontrade = 0;
            for (JsonObject c : db.table("customer")) {
                if ("0".equals(str(c, "status"))) invalid++; else valid++;
                if (Api.inDates(str(c, "jtime"), d[0], d[1]) && !d[0].isEmpty()) fresh++;
                if (lastBill(str(c, "id")).isEmpty()) nontrade++;
            }
            double hist = 0;
            for (JsonObject c : db.table("customer")) hist += num(c, "wbalance");
            return ok(obj("valid", valid, "invalid", invalid, "totalnum", valid + invalid, "new", fresh, "nontrade", nontrade,
                    "creditHistory", money(hist), "sale", sale("", r.s("salet"))));
        });
        api.on("customerview/cstat", r -> {
            String[] d = Api.range(r.s("salet"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : customerRows(r.s("key"))) {
                String id = str(c, "id"), last = lastBill(id);
                int vt = r.i("vt", 1);
                boolean keep = vt == 1 ? !"0".equals(str(c, "status")) : vt == 2 ? "0".equals(str(c, "status")) : vt == 3 ? Api.inDates(str(c, "jtime"), d[0], d[1]) : last.isEmpty();
                if (!keep) continue;
                JsonObject s = sale(id, r.s("salet"));
                rows.add(obj("id", id, "contactat", str(c, "contactat"), "cusname", str(c, "cusname"), "addr", str(c, "addr"), "curpurchase", str(s, "outmoney"),
                        "outmoney", str(s, "outmoney"), "credit", str(c, "wbalance"), "lastpurchase", last, "bills", num(s, "bills")));
            }
            return ok(Db.arr(page(r, rows)));
        });
        api.on("customerview/assignedcus", r -> ok(sale(r.s("cus"), r.s("salet"))));
        api.on("customeraccount/add", r -> {
            JsonObject miss = Api.need(r, "cus", "money", "type");
            if (miss != null) return miss;
            JsonObject c = db.byId("customer", r.s("cus"));
            if (c == null) return fail("客户不存在");
            JsonObject a = obj("billno", r.has("billno") ? r.s("billno") : Bills.billno("ZW"), "status", r.has("sts") ? r.s("sts") : "Save", "customer", r.s("cus"),
                    "cusname", str(c, "cusname"), "shop", r.i("cusst", 0), "store", r.s("st"), "stname", api.stname(r.s("st")), "billtype", r.s("type"),
                    "volume", r.s("amount"), "amount", r.s("money"), "account", r.s("act"), "tdate", r.s("tdate"), "ftime", Api.now(), "auditor", r.s("auditor"),
                    "pay", r.s("pay"), "remark", r.s("rmk"));
            JsonObject shop = db.byId("cusshop", r.s("cusst"));
            a.addProperty("shopname", shop == null ? "" : str(shop, "shopname"));
            JsonObject u = db.find("user", "account", r.s("act"));
            a.addProperty("nickname", u == null ? r.s("act") : str(u, "nickname"));
            if ("Audited".equals(str(a, "status"))) {
                a.addProperty("atime", Api.now());
                double m = r.d("money");
                c.addProperty("wbalance", money(num(c, "wbalance") + (r.s("type").equals("Pay") || r.s("type").equals("ReStock") || r.s("type").equals("RedInk") ? -m : m)));
            }
            db.add("custaccount", a);
            return okMsg("保存成功");
        });
        api.on("customeraccount/alist", r -> {
            String[] c = Api.range(r.s("ctm")), t = Api.range(r.s("dtm"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : db.table("custaccount")) {
                if ((r.has("cus") && !r.s("cus").equals(str(a, "customer"))) || (r.has("cusst") && !r.s("cusst").equals(str(a, "shop")))
                        || (r.has("sts") && !r.s("sts").equals(str(a, "status"))) || (r.has("pmt") && !r.s("pmt").equals(str(a, "billtype")))
                        || !Api.inDates(str(a, "ftime"), c[0], c[1]) || !Api.inDates(str(a, "tdate"), t[0], t[1]) || !Api.matches(a, r.s("key"))) continue;
                rows.add(a);
            }
            return ok(Db.arr(page(r, rows)));
        });
        // pcapi customers and shops
        api.on("ycustom1/customer_entity", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : customerRows(r.any("keyword", "key"))) if (!r.s("Debt").equals("1") || num(c, "wbalance") > 0) rows.add(c);
            return Api.pcList(page(r, rows));
        });
        api.on("ystockout1/custom_entity_info", r -> {
            JsonObject c = db.byId("customer", r.any("id", "customer"));
            return c == null ? pc(404, "客户不存在", null) : pc(200, "ok", c);
        });
        api.on("ystockout1/create_custom_entity", r -> saveCustomer(r, null));
        api.on("ycustom1/chang_custom_entity", r -> {
            JsonObject c = db.byId("customer", r.s("id"));
            return c == null ? pc(404, "客户不存在", null) : saveCustomer(r, c);
        });
        api.on("ycustom1/custom_chang_credit", r -> {
            JsonObject c = db.byId("customer", r.s("id"));
            if (c == null) return pc(404, "客户不存在", null);
            if (!r.has("credit")) return pc(404, "请填写额度", null);
            c.addProperty("credit", money(r.d("credit")));
            return pc(201, "修改成功", null);
        });
        api.on("ycustom1/custom", r -> {
            List<JsonObject> rows = shops(r.s("customer"), "");
            return rows.isEmpty() ? pc(404, "没有数据", null) : pc(200, "ok", obj("items", Db.arr(rows)));
        });
        api.on("ystockout1/create_custom", r -> saveShop(r, null));
        api.on("ycustom1/chang_custom", r -> {
            JsonObject s = db.byId("cusshop", r.s("id"));
            return s == null ? pc(404, "店铺不存在", null) : saveShop(r, s);
        });
    }

    /** The cloud app reads a customer's operator and promoter as staff ids, their accounts as operatorAct/promoterAct. */
    JsonObject staffIds(JsonObject c) {
        JsonObject o = c.deepCopy();
        for (String k : new String[]{"operator", "promoter"}) {
            JsonObject u = db.find("user", "account", str(c, k));
            if (u == null) u = db.byId("user", str(c, k));
            o.addProperty(k + "Act", u == null ? "" : str(u, "account"));
            o.addProperty(k + "Name", u == null ? "" : str(u, "nickname"));
            o.addProperty(k, u == null ? 0 : (int) num(u, "id"));
        }
        return o;
    }

    Object saveCustomer(StubServer.Req r, JsonObject c) {
        if (!r.has("cusname")) return pc(404, "请填写客户名称", null);
        boolean add = c == null;
        if (add) c = obj("wbalance", "0.00", "jtime", Api.now(), "status", "1");
        for (String k : new String[]{"cusname", "contactat", "credit", "promoter", "operator"}) if (r.p.containsKey(k)) c.addProperty(k, r.s(k));
        if (add) db.add("customer", c);
        return pc(201, add ? "添加成功" : "修改成功", null);
    }

    Object saveShop(StubServer.Req r, JsonObject s) {
        if (s == null && (!r.has("customer") || !r.has("shopname"))) return pc(404, "请填写店铺名称", null);
        boolean add = s == null;
        if (add) s = obj("credit", "0.00");
        else if (r.has("cusname") && !r.has("shopname")) r.p.put("shopname", r.p.remove("cusname")); // an edit names the shop in cusname
        for (String k : new String[]{"customer", "cusname", "shopname", "contactat", "province", "city", "district", "addr", "remark", "operator"})
            if (r.p.containsKey(k)) s.addProperty(k, r.s(k));
        if (add) db.add("cusshop", s);
        return pc(201, add ? "添加成功" : "修改成功", null);
    }

    // ---- ticket templates ----
    private void templates() {
        api.on("retail/printtemplatelist", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : db.table("printtpl")) if (!r.has("id") || r.s("id").equals(str(t, "id"))) rows.add(t);
            return ok(Db.arr(rows));
        });
        api.on("retail/settingprinttemplate", r -> {
            if (!r.has("TmplName")) return fail("请填写模板名称");
            db.add("printtpl", obj("tmplname", r.s("TmplName"), "tmplcontent", r.s("TmplContent"), "ctime", Api.now()));
            return okMsg("添加成功");
        });
        api.on("retail/changprinttemplate", r -> {
            JsonObject t = db.byId("printtpl", r.s("ID"));
            if (t == null) return fail("模板不存在");
            if (r.has("TmplName")) t.addProperty("tmplname", r.s("TmplName"));
            if (r.has("TmplContent")) t.addProperty("tmplcontent", r.s("TmplContent"));
            return okMsg("修改成功");
        });
        api.on("retail/deleteprinttemplate", r -> api.del(r, "printtpl", r.s("Id")));
    }
}
