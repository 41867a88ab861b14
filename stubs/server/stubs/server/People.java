// Members, levels, charges, vouchers, staff and roles of the company server stand-in.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.Api.fail;
import static stubs.server.Api.money;
import static stubs.server.Api.ok;
import static stubs.server.Api.okMsg;
import static stubs.server.Api.page;
import static stubs.server.Api.res;
import static stubs.server.Db.num;
import static stubs.server.Db.obj;
import static stubs.server.Db.str;

/**
 * Registers request handlers on the Api in its constructor for members and their levels, top-ups,
 * vouchers, staff accounts and roles, and keeps all state in rows of the Db tables, which the
 * handlers read and change in place. A member is looked up by row id first and then by account,
 * and out returns a copy with the level's fields and display fields added, leaving the stored row
 * unchanged. A top-up adds the charge and gift to the wallet, or moves the gift to award when the
 * level says so, and issues a rule's vouchers through issue, which lowers the voucher's stock and
 * adds one member copy per call. Staff and role handlers share setRole, which copies role fields
 * onto a user, and tree and menus build nested self/child nodes by recursing over role and menu
 * rows.
 */
class People {
    final Api api;
    final Db db;

    People(Api api) {
        this.api = api;
        this.db = api.db;
        members();
        charges();
        vouchers();
        staff();
        roles();
    }

    JsonObject member(String key) {
        JsonObject m = db.byId("member", key);
        return m != null ? m : db.find("member", "account", key);
    }

    /** A member with its level's rules filled in. */
    JsonObject out(JsonObject m) {
        JsonObject o = m.deepCopy();
        JsonObject lv = db.byId("msetting", str(m, "ms"));
        if (lv != null) for (Map.Entry<String, JsonElement> e : lv.entrySet()) if (!o.has(e.getKey()) && !e.getKey().equals("id")) o.add(e.getKey(), e.getValue());
        o.addProperty("cardid", (int) num(m, "id"));
        o.addProperty("vip", (int) num(m, "id"));
        o.addProperty("card", (int) num(m, "id"));
        o.addProperty("stname", api.stname(str(m, "store")));
        Db.defaults(o, "bmonthdiscount=", "bdaydiscount="); // a level without birthday rates still answers them (empty)
        return o;
    }

    private void members() {
        api.on("member/records", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : db.table("member"))
                if ((!r.has("mgid") || r.s("mgid").equals(str(m, "mgroup"))) && (!r.has("ms") || r.s("ms").equals(str(m, "ms"))) && Api.matches(m, r.s("key"))) rows.add(out(m));
            return ok(obj("member", Db.arr(page(r, rows))));
        });
        api.on("member/minfo", r -> {
            JsonObject m = member(r.s("acc"));
            return m == null ? fail("会员不存在") : ok(out(m));
        });
        api.on("member/add", r -> {
            JsonObject miss = Api.need(r, "acc", "key");
            if (miss != null) return miss;
            if (db.find("member", "account", r.s("acc")) != null) return fail("会员卡号已存在");
            JsonObject lv = db.byId("msetting", r.s("ms"));
            JsonObject m = obj("account", r.s("acc"), "nickname", r.s("key"), "name", r.s("key"), "store", r.s("st"), "mgroup", r.s("mgid"), "membergroup", r.s("mgid"),
                    "ms", r.s("ms"), "sname", lv == null ? "" : str(lv, "sname"), "birthday", r.s("bth"), "gender", r.s("gder"), "remark", r.s("rmk"),
                    "operator", r.s("act"), "jtime", Api.today(), "wallet", "0.00", "award", "0.00", "commission", "0.00", "curpoint", "0", "accpoint", "0",
                    "purchase", "0.00", "pNum", 0, "awardrule", "[]", "recentp", "", "expiredDate", Goods.nextYear(), "wechatopen", "");
            db.add("member", m);
            return res(true, "添加成功", 1, out(m));
        });
        api.on("member/mdetail", r -> {
            JsonObject m = member(r.s("id"));
            if (m == null) return fail("会员不存在");
            int t = r.i("t", 1);
            String id = str(m, "id");
            if (t == 1) {
                JsonArray a = new JsonArray();
                a.add(out(m));
                return ok(a);
            }
            List<JsonObject> rows = new ArrayList<>();
            if (t == 2) {
                double money = 0, n = 0;
                int bills = 0;
                for (JsonObject b : db.table("retail")) {
                    if (!id.equals(str(b, "member")) || !Api.inDates(str(b, "ctime"), r.s("ds"), r.s("de"))) continue;
                    bills++;
                    money += num(b, "money");
                    for (JsonElement e : b.getAsJsonArray("lines")) {
                        JsonObject l = e.getAsJsonObject(), s = db.byId("sku", str(l, "citem")), g = db.byId("commodity", str(l, "comm"));
                        n += num(l, "num");
                        rows.add(obj("num", (int) num(l, "num"), "image", str(g, "image"), "commcode", str(g, "commcode"), "commname", str(g, "commname"),
                                "price", money(num(l, "price")), "colorname", str(s, "colorname"), "sizename", str(s, "sizename"), "stime", str(b, "ctime")));
                    }
                }
                return ok(obj("stat", obj("billnum", bills, "money", money(money), "pointt", (int) money, "num", (int) n), "list", Db.arr(page(r, rows))));
            }
            if (t == 3) {
                for (JsonObject b : db.table("retail"))
                    if (id.equals(str(b, "member")) && Api.inDates(str(b, "ctime"), r.s("ds"), r.s("de")))
                        rows.add(obj("date", str(b, "ctime"), "curpoint", String.valueOf((int) num(b, "money")), "ptype", "Purchase"));
                for (JsonObject v : db.table("mvoucher"))
                    if (id.equals(str(v, "vip")) && num(v, "paypoint") > 0 && Api.inDates(str(v, "ctime"), r.s("ds"), r.s("de")))
                        rows.add(obj("date", str(v, "ctime"), "curpoint", "-" + (int) num(v, "paypoint"), "ptype", "Exchange"));
            } else {
                for (JsonObject c : db.table("charge"))
                    if (id.equals(str(c, "vip")) && Api.inDates(str(c, "htime"), r.s("ds"), r.s("de")))
                        rows.add(obj("date", str(c, "htime"), "cdate", str(c, "htime"), "turnover", str(c, "turnover"), "gift", str(c, "gift"), "wtype", "Charge"));
                if (t == 4) for (JsonObject b : db.table("retail")) // the card's flow: purchases paid from it too
                    if (id.equals(str(b, "member")) && num(b, "vcard") > 0 && Api.inDates(str(b, "ctime"), r.s("ds"), r.s("de")))
                        rows.add(obj("date", str(b, "ctime"), "cdate", str(b, "ctime"), "turnover", money(-num(b, "vcard")), "gift", "0.00", "wtype", "Purchase"));
            }
            return ok(Db.arr(page(r, rows)));
        });
        api.on("member/brecords", r -> {
            String md = Api.today().substring(5);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : db.table("member"))
                if ((!r.has("st") || r.s("st").equals("0") || r.s("st").equals(str(m, "store"))) && str(m, "birthday") != null && str(m, "birthday").endsWith(md))
                    rows.add(obj("account", str(m, "account"), "nickname", str(m, "nickname"), "birth", str(m, "birthday")));
            return ok(Db.arr(rows));
        });
        api.on("member/trecords", r -> {
            String limit = Goods.nextYear().substring(0, 4) + Api.today().substring(4);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : db.table("member"))
                if ((!r.has("st") || r.s("st").equals("0") || r.s("st").equals(str(m, "store"))) && str(m, "expiredDate") != null && str(m, "expiredDate").compareTo(limit) <= 0)
                    rows.add(obj("account", str(m, "account"), "nickname", str(m, "nickname"), "dueDate", str(m, "expiredDate")));
            return ok(Db.arr(rows));
        });
        api.on("msetting/records", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : db.table("msetting"))
                if ((!r.has("mgid") || r.s("mgid").equals(str(l, "mgroup"))) && Api.matches(l, r.s("key"))) rows.add(l);
            return ok(Db.arr(rows));
        });
        api.on("msetting/add", r -> {
            JsonObject miss = Api.need(r, "key");
            if (miss != null) return miss;
            JsonObject l = obj("sname", r.s("key"), "mgroup", r.s("mgid"), "operator", r.s("act"));
            for (Map.Entry<String, JsonElement> e : Api.jobj(r.s("stt")).entrySet())
                if (!"\"\"".equals(e.getValue().toString())) l.add(e.getKey(), e.getValue()); // an empty field is stored as no value (NULL)
            api.name(l, "mgroup", "gname", "memgroup", "gname");
            db.add("msetting", l);
            return res(true, "添加成功", 1, str(l, "id"));
        });
    }

    private void charges() {
        api.on("charge/charge", r -> {
            JsonObject miss = Api.need(r, "vip", "m");
            if (miss != null) return miss;
            JsonObject m = member(r.s("vip"));
            if (m == null) return fail("会员不存在");
            double charge = r.d("m"), gift = r.d("g");
            JsonObject rule = r.has("rule") ? db.byId("mcharge", r.s("rule")) : null;
            if (rule != null && !r.has("g")) gift = "1".equals(str(rule, "per")) && num(rule, "charge") > 0 ? Math.floor(charge / num(rule, "charge")) * num(rule, "gift") : num(rule, "gift");
            double paid = r.d("cash") + r.d("wechat") + r.d("alipay") + r.d("pos");
            if (paid > 0 && Math.abs(paid - charge) > 0.001) return fail("付款金额与充值金额不符");
            if (rule != null) rule.addProperty("cnt", num(rule, "cnt") + 1);
            // a rule with a voucher gives its vouchers once the charge reaches its amount (the gift the app shows is their value); a level with chargegift Award gives the rest as award
            JsonObject v = rule == null || charge < num(rule, "charge") ? null : db.byId("voucher", str(rule, "voucher"));
            double vouchers = v == null ? 0 : num(rule, "vnum") * num(v, "turnover");
            for (int i = 0; v != null && i < (int) num(rule, "vnum"); i++) issue(m, v);
            gift = Math.max(0, gift - vouchers);
            double award = "Award".equals(str(out(m), "chargegift")) ? gift : 0;
            gift -= award;
            m.addProperty("award", money(num(m, "award") + award));
            m.addProperty("wallet", money(num(m, "wallet") + charge + gift));
            JsonObject c = obj("vip", str(m, "id"), "nickname", str(m, "nickname"), "account", str(m, "account"), "htime", Api.now(), "turnover", money(charge),
                    "gift", money(gift), "award", money(award), "voucher", money(vouchers), "balance", str(m, "wallet"), "operator", db.byId("user", r.s("act")) == null ? r.s("act") : str(db.byId("user", r.s("act")), "nickname"),
                    "store", r.s("st"), "stname", api.stname(r.s("st")), "cash", money(paid == 0 ? charge : r.d("cash")), "wechat", money(r.d("wechat")),
                    "alipay", money(r.d("alipay")), "pos", money(r.d("pos")));
            db.add("charge", c);
            return res(true, "充值成功", 1, c);
        });
        api.on("charge/history", r -> {
            List<JsonObject> rows = new ArrayList<>();
            double ch = 0, gift = 0, award = 0, vouchers = 0;
            for (JsonObject c : db.table("charge")) {
                if (!Sales.inStores(r.s("st"), str(c, "store")) || !Api.inDates(str(c, "htime"), r.s("ds"), r.s("de")) || !Api.matches(c, r.s("key"))) continue;
                rows.add(c);
                ch += num(c, "turnover");
                gift += num(c, "gift");
                award += num(c, "award");
                vouchers += num(c, "voucher");
            }
            return ok(obj("list", Db.arr(page(r, rows)), "stat", obj("chargeTotal", money(ch), "giftTotal", money(gift), "awardTotal", money(award), "voucherTotal", money(vouchers), "recordCount", rows.size())));
        });
        api.on("mcharge/del", r -> {
            JsonObject c = db.byId("mcharge", r.s("id"));
            if (c != null && num(c, "cnt") > 0) return fail("规则已被使用，不能删除");
            return api.del(r, "mcharge", r.s("id"));
        });
    }

    private void vouchers() {
        Api.H vrecord = r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : db.table("voucher"))
                if ((!r.has("id") || r.s("id").equals(str(v, "id"))) && (!r.has("sts") || r.s("sts").equals(str(v, "status")))
                        && (!r.has("st") || str(v, "stores") == null || str(v, "stores").isEmpty() || ("," + str(v, "stores") + ",").contains("," + r.s("st") + ","))) rows.add(v);
            return ok(Db.arr(page(r, rows)));
        };
        api.on("voucher/vrecord", vrecord);
        api.on("voucher/voucher", r -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonObject m = member(r.s("vip"));
            for (JsonObject v : db.table("mvoucher"))
                if (m != null && str(m, "id").equals(str(v, "vip")) && (!r.has("sts") || r.s("sts").equals(str(v, "status")))) rows.add(v);
            return ok(Db.arr(rows));
        });
        api.on("voucher/available", r -> {
            List<JsonObject> rows = new ArrayList<>();
            String today = Api.today();
            for (JsonObject v : db.table("voucher"))
                if ("1".equals(str(v, "status")) && num(v, "ramain") > 0 && Api.inDates(today, str(v, "psdate"), str(v, "pedate"))) {
                    // own: this member's copies; available: what maxown (0 = no limit) and the stock still allow
                    JsonObject m = member(r.s("vip")), o = v.deepCopy();
                    int own = 0;
                    for (JsonObject mv : db.table("mvoucher")) if (m != null && str(m, "id").equals(str(mv, "vip")) && str(v, "id").equals(str(mv, "voucherid"))) own++;
                    int left = (int) num(v, "ramain");
                    o.addProperty("own", own);
                    o.addProperty("available", num(v, "maxown") > 0 ? Math.max(0, Math.min(left, (int) num(v, "maxown") - own)) : left);
                    rows.add(o);
                }
            return ok(Db.arr(page(r, rows)));
        });
        api.on("voucher/collect", r -> {
            JsonObject miss = Api.need(r, "vip", "voucher");
            if (miss != null) return miss;
            JsonObject m = member(r.s("vip")), v = db.byId("voucher", r.s("voucher"));
            if (m == null || v == null) return fail("会员或券不存在");
            if (num(v, "ramain") <= 0) return fail("券已领完");
            String[] pay = (r.s("pay") + ",0,0,0,0,0").split(",");
            double points = Double.parseDouble(pay[4].isEmpty() ? "0" : pay[4]);
            if (points > num(m, "curpoint")) return fail("积分不足");
            m.addProperty("curpoint", String.valueOf((int) (num(m, "curpoint") - points)));
            JsonObject mv = issue(m, v);
            mv.addProperty("ctime", Api.now());
            mv.addProperty("store", r.s("st"));
            mv.addProperty("paypoint", (int) points);
            String[] kind = {"alipay", "wechat", "cash", "pos"};
            for (int i = 0; i < kind.length; i++) mv.addProperty(kind[i], money(pay[i].isEmpty() ? 0 : Double.parseDouble(pay[i])));
            mv.addProperty("money", money(num(mv, "alipay") + num(mv, "wechat") + num(mv, "cash") + num(mv, "pos")));
            return okMsg("兑换成功");
        });
    }

    /** A copy of voucher v for member m: collected, or given by a charge rule. */
    JsonObject issue(JsonObject m, JsonObject v) {
        v.addProperty("claimed", (int) num(v, "claimed") + 1);
        v.addProperty("ramain", (int) num(v, "ramain") - 1);
        JsonObject mv = v.deepCopy();
        mv.remove("id");
        mv.addProperty("vip", str(m, "id"));
        mv.addProperty("voucherid", str(v, "id"));
        mv.addProperty("status", "0");
        mv.addProperty("activedate", Api.today());
        mv.addProperty("expiredate", str(v, "uedate"));
        db.add("mvoucher", mv);
        mv.addProperty("qrcode", 100000 + (int) num(mv, "id")); // the voucher's scan code (the app reads it as a number)
        return mv;
    }

    private void staff() {
        api.on("user/ulist", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : db.table("user")) {
                if ((r.has("st") && !r.s("st").equals(str(u, "store"))) || (r.has("sts") && !r.s("sts").equals(str(u, "status"))) || !Api.matches(u, r.s("key"))) continue;
                JsonObject o = u.deepCopy();
                o.remove("pwd");
                o.remove("token");
                o.addProperty("stname", "0".equals(str(u, "store")) ? "总公司" : api.stname(str(u, "store")));
                rows.add(o);
            }
            return ok(obj("list", Db.arr(page(r, rows))));
        });
        api.on("user/edit", r -> {
            JsonObject u = db.byId("user", r.s("uid"));
            if (u == null) return fail("员工不存在");
            if (r.has("name")) u.addProperty("nickname", r.s("name"));
            if (r.has("avatar")) u.addProperty("avatar", r.s("avatar"));
            if (r.has("st")) u.addProperty("store", r.s("st"));
            if (r.has("sts")) u.addProperty("status", r.s("sts"));
            if (r.has("pwd")) u.addProperty("pwd", r.s("pwd").length() == 32 ? r.s("pwd").toLowerCase() : Api.md5(r.s("pwd")));
            if (r.has("role")) setRole(u, r.s("role"));
            return res(true, "修改成功", 1, "");
        });
        api.on("user/add", r -> {
            JsonObject miss = Api.need(r, "tel", "name", "role");
            if (miss != null) return miss;
            return addUser(r.s("tel"), r.s("name"), Api.md5("123456"), r.s("avatar"), r.s("st"), r.s("role"), str(api.me(), "company"));
        });
        api.on("ucenter/add", r -> {
            JsonObject miss = Api.need(r, "user", "role");
            if (miss != null) return miss;
            JsonObject u = Api.jobj(r.s("user"));
            String acc = str(u, "customizedaccount");
            if (acc == null || acc.isEmpty()) return fail("请填写账号");
            String pwd = Api.md5(str(u, "password") == null ? "123456" : str(u, "password"));
            Object last = null;
            for (JsonElement e : Api.json(r.s("role"))) {
                JsonObject ro = e.getAsJsonObject();
                last = addUser(acc, str(u, "nickname"), pwd, str(u, "avatar"), str(ro, "store"), str(ro, "roleid"), r.s("com"));
                if (last instanceof JsonObject && !((JsonObject) last).get("success").getAsBoolean()) return last;
            }
            return last == null ? fail("请选择角色") : last;
        });
    }

    Object addUser(String acc, String name, String pwd, String avatar, String store, String role, String com) {
        for (JsonObject o : db.table("user")) if (acc.equals(str(o, "account")) && String.valueOf(store).equals(str(o, "store"))) return fail("账号已存在");
        JsonObject u = obj("account", acc, "customizedaccount", acc, "nickname", name, "pwd", pwd, "avatar", avatar == null ? "" : avatar,
                "company", com, "store", store == null || store.isEmpty() ? "0" : store, "status", "Normal", "crmid", 1, "token", "", "lastlogin", "");
        setRole(u, role);
        db.add("user", u);
        return res(true, "添加成功", 1, "");
    }

    void setRole(JsonObject u, String role) {
        JsonObject ro = db.byId("role", role);
        if (ro == null) return;
        u.addProperty("roleid", (int) num(ro, "id"));
        u.addProperty("authname", str(ro, "authname"));
        u.addProperty("appnew", str(ro, "appnew"));
        u.addProperty("cost", num(ro, "cost"));
        u.addProperty("supplier", num(ro, "supplier"));
    }

    /** {self:[role], child:[subtrees]} from a role down. */
    JsonObject tree(JsonObject role) {
        JsonArray self = new JsonArray(), child = new JsonArray();
        self.add(role);
        for (JsonObject o : db.table("role")) if (str(role, "id").equals(str(o, "upperauth"))) child.add(tree(o));
        return obj("self", self, "child", child);
    }

    /** Nodes {self:[menu], child:[nodes]} under upper that allowed holds; "parent" "1" (the parent role holds it), "child" "1" when held holds it too. */
    JsonArray menus(String upper, String allowed, String held) {
        JsonArray nodes = new JsonArray();
        for (JsonObject m : db.table("menu")) {
            if (!upper.equals(str(m, "uppermenu")) || (allowed != null && !("," + allowed + ",").contains("," + str(m, "id") + ","))) continue;
            JsonObject o = m.deepCopy();
            o.addProperty("parent", "1");
            o.addProperty("child", held == null || ("," + held + ",").contains("," + str(m, "id") + ",") ? "1" : "0");
            JsonArray self = new JsonArray();
            self.add(o);
            nodes.add(obj("self", self, "child", menus(str(m, "id"), allowed, held)));
        }
        return nodes;
    }

    private void roles() {
        api.on("role/cascade", r -> {
            JsonObject ro = db.byId("role", r.has("rid") ? r.s("rid") : str(api.me(), "roleid"));
            return ro == null ? fail("角色不存在") : ok(tree(ro));
        });
        api.on("menucollection/currolemenu", r -> {
            JsonObject ro = db.byId("role", r.s("prid"));
            JsonObject cur = db.byId("role", r.has("crid") ? r.s("crid") : r.s("prid"));
            return ok(obj("child", menus("0", ro == null ? null : str(ro, "appnew"), cur == null ? null : str(cur, "appnew"))));
        });
        api.on("role/add", r -> {
            JsonObject it = Api.jobj(r.s("item"));
            if (str(it, "authname") == null || str(it, "authname").isEmpty()) return fail("请填写角色名称");
            it.addProperty("upperauth", r.s("upper"));
            db.add("role", it);
            return res(true, "添加成功", 1, str(it, "id"));
        });
        api.on("role/edit", r -> {
            JsonObject it = Api.jobj(r.s("item"));
            JsonObject ro = db.byId("role", str(it, "id"));
            if (ro == null) return fail("角色不存在");
            for (Map.Entry<String, JsonElement> e : it.entrySet()) ro.add(e.getKey(), e.getValue());
            for (JsonObject u : db.table("user")) if (str(ro, "id").equals(str(u, "roleid"))) setRole(u, str(ro, "id"));
            return okMsg("修改成功");
        });
        api.on("role/del", r -> {
            for (JsonObject u : db.table("user")) if (r.s("rid").equals(str(u, "roleid"))) return fail("角色下还有员工，不能删除");
            for (JsonObject o : db.table("role")) if (r.s("rid").equals(str(o, "upperauth"))) return fail("请先删除下级角色");
            return api.del(r, "role", r.s("rid"));
        });
    }
}
