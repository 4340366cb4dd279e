/*
 * Stand-in for the app's backend (PlatformService): the in-memory records that the loopback
 * server keeps (accounts, merchants and sub-shops, goods and kinds, items, clients, orders,
 * stock, payments, settings). Every answer is built from what was posted here.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class BackendStore {

    /** Main sub-shop marker that the sign-in flow looks for. */
    public static final String MAIN_AUTH = "main";

    private final SecureRandom random = new SecureRandom();
    private long seq = 100000;

    final Map<String, JsonObject> accountsByMobile = new LinkedHashMap<>();
    final Map<String, String> uidByToken = new LinkedHashMap<>();
    final Map<String, String> smsOutbox = new LinkedHashMap<>();
    final Map<String, JsonObject> activities = new LinkedHashMap<>();
    final Map<Long, JsonObject> mchs = new LinkedHashMap<>();
    final Map<Long, JsonObject> kinds = new LinkedHashMap<>();
    final Map<Long, JsonObject> goods = new LinkedHashMap<>();
    final Map<Long, JsonObject> items = new LinkedHashMap<>();
    final Map<String, JsonObject> clients = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<Long, JsonObject> sorted = new LinkedHashMap<>();
    final Map<String, JsonObject> staff = new LinkedHashMap<>();
    final Map<String, JsonObject> stocks = new LinkedHashMap<>();
    final Map<String, JsonObject> payments = new LinkedHashMap<>();
    final Map<String, String> appidKeys = new LinkedHashMap<>();
    final Map<String, java.util.Set<String>> authorized = new LinkedHashMap<>();
    final List<JsonObject> aiHistory = new ArrayList<>();
    final Map<Long, JsonObject> aiAgents = new LinkedHashMap<>();
    final Map<String, JsonObject> aiSecrets = new LinkedHashMap<>();
    /** The published app release (versionCode, versionName, url, md5, size, note); none by default. */
    public final JsonObject release = new JsonObject();
    /** Files posted to a LAN print service (/mapps/fileUploadAndPrint): paperType, name, size, file (base64). */
    public final List<JsonObject> localPrints = new ArrayList<>();

    synchronized long nextId() {
        return ++seq;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- accounts and sign-in ----

    /** Generates and keeps a six-digit code for the phone, as if sent by SMS. */
    public synchronized String sendSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsOutbox.put(mobile, code);
        return code;
    }

    /** The last code sent to the phone and not used yet, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsOutbox.get(mobile);
    }

    /**
     * Signs in with a code sent to the phone; the code is used up. A phone seen for the first
     * time gets a new account, as the SMS sign-in does. Returns null if the code does not match.
     */
    synchronized JsonObject loginWithCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(smsOutbox.get(mobile))) {
            return null;
        }
        smsOutbox.remove(mobile);
        JsonObject user = accountsByMobile.get(mobile);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", String.valueOf(nextId()));
            user.addProperty("mobile", mobile);
            user.addProperty("nickname", mobile);
            user.addProperty("create_time", now());
            accountsByMobile.put(mobile, user);
        }
        return issueToken(user);
    }

    /** Staff sign-in by account name and password kept by c_account_create. */
    synchronized JsonObject loginWithPassword(String username, String password) {
        JsonObject account = staff.get(username);
        if (account == null || password == null || !password.equals(str(account, "password"))) {
            return null;
        }
        return issueToken(account);
    }

    /**
     * The stand-in's own call: the account of the phone (created as the first SMS sign-in does)
     * with a new merchant of the given name and mode (e.g. 1008 delivery); returns the aid.
     */
    public synchronized String seedMerchant(String mobile, String name, int activityMode) {
        loginWithCode(mobile, sendSmsCode(mobile));
        JsonObject content = new JsonObject();
        content.addProperty("activity_name", name);
        content.addProperty("activity_mode", activityMode);
        return str(createActivity(str(accountsByMobile.get(mobile), "uid"), content), "aid");
    }

    /**
     * The stand-in's own call: a visible goods (name, unit, price) in the kind of that name of the
     * merchant's main shop (as c_mch_update keeps them, the kind made when missing); returns its mid.
     */
    public synchronized long seedGoods(String aid, String kind, String name, String unit, double price) {
        long mchId = mainMchId(aid);
        JsonObject k = null;
        for (JsonObject row : kindsOf(mchId)) {
            if (kind.equals(str(row, "name"))) {
                k = row;
            }
        }
        if (k == null) {
            k = new JsonObject();
            k.addProperty("name", kind);
            k.addProperty("visible", 1);
            // the server numbers a shop's kinds (sn); the app sorts its kind lists by it
            k.addProperty("sn", kindsOf(mchId).size() + 1);
            applyOp(kinds, k, mchId);
            k = kinds.get(seq);
        }
        JsonObject g = new JsonObject();
        g.addProperty("name", name);
        g.addProperty("unit", unit);
        g.addProperty("price", price);
        // measurement type: weighed (1) for 斤 and 公斤, counted (0) otherwise
        g.addProperty("type", "斤".equals(unit) || "公斤".equals(unit) ? 1 : 0);
        g.addProperty("visible", 1);
        g.addProperty("ad_mode", 1);
        g.add("main_kind_mid", k.get("mid"));
        g.addProperty("main_kind_name", kind);
        // the goods number (count) the add-goods screens give every goods: numbered in seeding order
        g.addProperty("count", goodsOf(mchId, x -> true).size() + 1);
        applyOp(goods, g, mchId);
        return seq;
    }

    /** The stand-in's own call: an AI agent of the platform (id, name, system prompt, model). */
    public synchronized void seedAiAgent(long id, String name, String systemPrompt, String model) {
        JsonObject agent = new JsonObject();
        agent.addProperty("id", id);
        agent.addProperty("agent_name", name);
        agent.addProperty("system_prompt", systemPrompt);
        agent.addProperty("model", model);
        agent.addProperty("enable_thinking", false);
        agent.addProperty("is_end", true);
        aiAgents.put(id, agent);
    }

    /** The merchant's model key (app_id, app_key), issued on the first request and kept. */
    synchronized JsonObject aiSecretOf(String aid) {
        return aiSecrets.computeIfAbsent(aid, a -> {
            JsonObject secret = new JsonObject();
            secret.addProperty("app_id", a);
            secret.addProperty("app_key", "sk-" + new java.math.BigInteger(64, random).toString(16));
            return secret;
        }).deepCopy();
    }

    synchronized boolean isAiKey(String authorization) {
        String key = authorization == null ? null : authorization.replaceFirst("^Bearer\\s+", "");
        for (JsonObject secret : aiSecrets.values()) {
            if (java.util.Objects.equals(key, str(secret, "app_key"))) {
                return true;
            }
        }
        return false;
    }

    private long mainMchId(String aid) {
        for (JsonObject m : mchsOf(aid)) {
            if (MAIN_AUTH.equals(str(m, "mch_auth"))) {
                return m.get("mch_id").getAsLong();
            }
        }
        throw new IllegalArgumentException("no merchant " + aid);
    }

    /**
     * The stand-in's own call: an effective client card of the merchant's main shop (as
     * c_data_transfer keeps it); returns its pid.
     */
    public synchronized String seedClient(String aid, String username) {
        JsonObject row = new JsonObject();
        row.addProperty("username", username);
        row.addProperty("card_status", 1);
        row.addProperty("mch_mode", 0);
        return seedClient(aid, row);
    }

    /**
     * The stand-in's own call: an order of the merchant (as d_createorder_mch_mix keeps it), made
     * by its creator, in its main shop unless the order names a mch_id; returns its order_id.
     */
    public synchronized String seedOrder(String aid, JsonObject order) {
        JsonObject o = order.deepCopy();
        o.addProperty("aid", aid);
        if (!o.has("mch_id")) {
            o.addProperty("mch_id", mainMchId(aid));
        }
        return str(createOrder(str(activities.get(aid), "creator_uid"), o), "order_id");
    }

    /** The stand-in's own call: a copy of the order as stored (null if none). */
    public synchronized JsonObject order(String orderId) {
        JsonObject o = orders.get(orderId);
        return o == null ? null : o.deepCopy();
    }

    synchronized JsonObject issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        uidByToken.put(token, str(user, "uid"));
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.addProperty("uid", str(user, "uid"));
        session.addProperty("token_etime", (float) (now() + 30L * 24 * 3600));
        JsonObject userData = user.deepCopy();
        userData.remove("password");
        session.add("user_data", userData);
        return session;
    }

    synchronized String uidOf(String authorization) {
        if (authorization == null) {
            return null;
        }
        String token = authorization.replaceFirst("^(Token|Bearer)\\s+", "");
        return uidByToken.get(token);
    }

    synchronized JsonObject userByUid(String uid) {
        for (JsonObject user : accountsByMobile.values()) {
            if (uid.equals(str(user, "uid"))) {
                return user;
            }
        }
        for (JsonObject user : staff.values()) {
            if (uid.equals(str(user, "uid"))) {
                return user;
            }
        }
        return null;
    }

    // ---- merchants (activities = member cards) and sub-shops ----

    /**
     * Creates a merchant for the account from the posted content, with its main sub-shop. The
     * card has no paid deadline and is not frozen unless set through {@link #setCardState}.
     */
    synchronized JsonObject createActivity(String uid, JsonObject content) {
        JsonObject a = content.deepCopy();
        String aid = String.valueOf(nextId());
        a.addProperty("aid", aid);
        a.addProperty("creator_uid", uid);
        JsonObject user = userByUid(uid);
        if (user != null) {
            a.addProperty("creator_nickname", str(user, "nickname"));
        }
        // Paid deadline and frozen state are not the creator's to post.
        a.remove("activity_deadline");
        a.remove("vote_deadline");
        a.addProperty("aid_visual", 0L);
        a.addProperty("is_open", 1);
        activities.put(aid, a);
        JsonObject main = new JsonObject();
        main.addProperty("mch_name", str(a, "activity_name"));
        main.addProperty("mch_auth", MAIN_AUTH);
        main.addProperty("mch_manager", user == null ? null : str(user, "mobile"));
        createMch(aid, main);
        return a;
    }

    /** The stand-in's own call: sets the card's paid deadline (seconds) and visibility bits. */
    public synchronized void setCardState(String aid, Long activityDeadline, long aidVisual) {
        JsonObject a = activities.get(aid);
        if (a == null) {
            throw new IllegalArgumentException("no merchant " + aid);
        }
        a.addProperty("activity_deadline", activityDeadline);
        // The app reads the paid deadline from vote_deadline (ActivityBrief.getVoteDeadlineX).
        a.addProperty("vote_deadline", activityDeadline);
        a.addProperty("aid_visual", aidVisual);
    }

    /**
     * The stand-in's own call: a client card of the merchant's main shop with the given fields
     * (e.g. username, card_status, mch_mode), as c_data_transfer keeps it; returns its pid.
     */
    public synchronized String seedClient(String aid, JsonObject fields) {
        JsonObject row = fields.deepCopy();
        for (JsonObject m : mchsOf(aid)) {
            if (MAIN_AUTH.equals(str(m, "mch_auth")) && !row.has("mch_id")) {
                row.add("mch_id", m.get("mch_id"));
            }
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        return str(addClients(aid, rows).get(0), "pid");
    }

    /**
     * The stand-in's own call: a staff account of the merchant (as c_account_create keeps it)
     * with the given role (AccountItem.Account, e.g. 1 root); returns its uid.
     */
    public synchronized String seedStaff(String aid, String username, String password, int role) {
        JsonObject account = new JsonObject();
        account.addProperty("aid", aid);
        account.addProperty("username", username);
        account.addProperty("password", password);
        account.addProperty("name", username);
        account.addProperty("nickname", username);
        JsonArray roles = new JsonArray();
        roles.add(role);
        account.add("role", roles);
        account.addProperty("uid", String.valueOf(nextId()));
        // the employee number the create-account screen sends (employee_id): the account's uid
        account.add("employee_id", account.get("uid"));
        staff.put(username, account);
        return str(account, "uid");
    }

    /** Merchants the account created or works in as staff. */
    synchronized List<JsonObject> activitiesOf(String uid) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject staffAccount = userByUid(uid);
        String staffAid = staffAccount == null ? null : str(staffAccount, "aid");
        for (JsonObject a : activities.values()) {
            if (uid.equals(str(a, "creator_uid")) || str(a, "aid").equals(staffAid)) {
                JsonObject copy = a.deepCopy();
                copy.addProperty("server_time", String.valueOf(now()));
                out.add(copy);
            }
        }
        return out;
    }

    synchronized boolean ownsActivity(String uid, String aid) {
        for (JsonObject a : activitiesOf(uid)) {
            if (str(a, "aid").equals(aid)) {
                return true;
            }
        }
        return false;
    }

    synchronized long createMch(String aid, JsonObject param) {
        long mchId = nextId();
        JsonObject m = new JsonObject();
        for (Map.Entry<String, JsonElement> e : param.entrySet()) {
            if (!e.getKey().equals("mch_goods") && !e.getKey().equals("main_kind")
                    && !e.getKey().equals("mch_member")) {
                m.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        m.addProperty("mch_id", mchId);
        m.addProperty("aid", aid);
        if (!m.has("mch_is_open")) {
            m.addProperty("mch_is_open", 1);
        }
        mchs.put(mchId, m);
        applyMchLists(mchId, param);
        return mchId;
    }

    /** Merges the posted fields; mch_goods and main_kind rows carry op_type 1 add, 2 update, 3 delete. */
    synchronized boolean updateMch(long mchId, JsonObject param) {
        JsonObject m = mchs.get(mchId);
        if (m == null) {
            return false;
        }
        for (Map.Entry<String, JsonElement> e : param.entrySet()) {
            if (!e.getKey().equals("mch_goods") && !e.getKey().equals("main_kind")
                    && !e.getKey().equals("mch_member") && !e.getValue().isJsonNull()) {
                m.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        applyMchLists(mchId, param);
        return true;
    }

    synchronized boolean deleteMch(long mchId) {
        JsonObject m = mchs.get(mchId);
        if (m == null || MAIN_AUTH.equals(str(m, "mch_auth"))) {
            return false;
        }
        mchs.remove(mchId);
        goods.values().removeIf(g -> mchId == g.get("mch_id").getAsLong());
        kinds.values().removeIf(k -> mchId == k.get("mch_id").getAsLong());
        return true;
    }

    private void applyMchLists(long mchId, JsonObject param) {
        if (param.has("main_kind") && param.get("main_kind").isJsonArray()) {
            for (JsonElement e : param.getAsJsonArray("main_kind")) {
                JsonObject row = e.getAsJsonObject();
                Long mid = row.has("mid") && !row.get("mid").isJsonNull() ? row.get("mid").getAsLong() : null;
                JsonObject kept = mid == null ? null : kinds.get(mid);
                if (kept != null && row.has("sub_kind") && row.get("sub_kind").isJsonArray()) {
                    row = row.deepCopy();
                    row.add("sub_kind", subKindsAfter(kept, row.getAsJsonArray("sub_kind")));
                }
                applyOp(kinds, row, mchId);
            }
        }
        if (param.has("mch_goods") && param.get("mch_goods").isJsonArray()) {
            for (JsonElement e : param.getAsJsonArray("mch_goods")) {
                applyOp(goods, e.getAsJsonObject(), mchId);
            }
        }
        if (param.has("mch_member") && param.get("mch_member").isJsonArray()) {
            JsonObject m = mchs.get(mchId);
            m.add("mch_member", param.get("mch_member").deepCopy());
        }
    }

    /** A kept kind's sub kinds after the posted ones: op_type 1 add (with a new mid), 2 update, 3 delete (by mid). */
    private JsonArray subKindsAfter(JsonObject kind, JsonArray ops) {
        return rowsAfter(kind.has("sub_kind") && kind.get("sub_kind").isJsonArray() ? kind.getAsJsonArray("sub_kind").deepCopy() : new JsonArray(), ops, null);
    }

    /** Kept rows after posted ones: op_type 1 add (with a new mid, and the client's pid as prize_id when given), 2 update, 3 delete (by mid). */
    private JsonArray rowsAfter(JsonArray kept, JsonArray ops, String pid) {
        for (JsonElement e : ops) {
            JsonObject op = e.getAsJsonObject();
            int type = op.has("op_type") && !op.get("op_type").isJsonNull() ? op.get("op_type").getAsInt() : 1;
            Long mid = op.has("mid") && !op.get("mid").isJsonNull() ? op.get("mid").getAsLong() : null;
            JsonObject target = null;
            for (JsonElement k : kept) {
                if (mid != null && k.getAsJsonObject().has("mid") && mid == k.getAsJsonObject().get("mid").getAsLong()) {
                    target = k.getAsJsonObject();
                }
            }
            if (type == 3) {
                if (target != null) {
                    kept.remove(target);
                }
                continue;
            }
            if (target == null) {
                target = new JsonObject();
                target.addProperty("mid", nextId());
                if (pid != null) {
                    target.addProperty("prize_id", pid);
                }
                kept.add(target);
            }
            for (Map.Entry<String, JsonElement> f : op.entrySet()) {
                if (!f.getKey().equals("op_type") && !f.getKey().equals("mid") && !f.getValue().isJsonNull()) {
                    target.add(f.getKey(), f.getValue().deepCopy());
                }
            }
        }
        return kept;
    }

    private void applyOp(Map<Long, JsonObject> table, JsonObject row, long mchId) {
        int op = row.has("op_type") && !row.get("op_type").isJsonNull() ? row.get("op_type").getAsInt() : 1;
        Long mid = row.has("mid") && !row.get("mid").isJsonNull() ? row.get("mid").getAsLong() : null;
        if (op == 3) {
            if (mid != null) {
                table.remove(mid);
            }
            return;
        }
        JsonObject target = op == 2 && mid != null ? table.get(mid) : null;
        if (target == null) {
            target = new JsonObject();
            mid = nextId();
        }
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!e.getKey().equals("op_type") && !e.getValue().isJsonNull()) {
                target.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        target.addProperty("mid", mid);
        target.addProperty("mch_id", mchId);
        target.addProperty("update_ts", now());
        table.put(mid, target);
    }

    synchronized List<JsonObject> mchsOf(String aid) {
        return filter(mchs.values(), m -> aid.equals(str(m, "aid")));
    }

    synchronized List<JsonObject> kindsOf(long mchId) {
        return filter(kinds.values(), k -> mchId == k.get("mch_id").getAsLong());
    }

    synchronized List<JsonObject> goodsOf(long mchId, Predicate<JsonObject> also) {
        return filter(goods.values(), g -> mchId == g.get("mch_id").getAsLong() && also.test(g));
    }

    // ---- items (projects) ----

    synchronized List<String> addItems(String aid, JsonArray data) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : data) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            long id = nextId();
            item.addProperty("item_id", id);
            item.addProperty("aid", aid);
            items.put(id, item);
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    synchronized boolean updateItems(String uid, JsonArray data) {
        for (JsonElement e : data) {
            JsonObject row = e.getAsJsonObject();
            JsonObject item = row.has("item_id") ? items.get(row.get("item_id").getAsLong()) : null;
            if (item == null || !ownsActivity(uid, str(item, "aid"))) {
                return false;
            }
            for (Map.Entry<String, JsonElement> f : row.entrySet()) {
                if (!f.getValue().isJsonNull()) {
                    item.add(f.getKey(), f.getValue().deepCopy());
                }
            }
        }
        return true;
    }

    // ---- clients (cards) ----

    /** Creates one client card per posted row; returns the cards as stored. */
    synchronized List<JsonObject> addClients(String aid, JsonArray rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject card = new JsonObject();
            putClientFields(card, e.getAsJsonObject());
            String pid = String.valueOf(nextId());
            card.addProperty("prize_id", pid);
            card.addProperty("pid", pid);
            card.addProperty("aid", aid);
            card.addProperty("prize_time", now());
            if (!card.has("money")) {
                card.addProperty("money", 0d);
            }
            card.addProperty("update_ts", now());
            clients.put(pid, card);
            out.add(card.deepCopy());
        }
        return out;
    }

    synchronized boolean updateClient(String pid, JsonObject row) {
        JsonObject card = clients.get(pid);
        if (card == null) {
            return false;
        }
        JsonObject fields = row.deepCopy();
        JsonElement goodsOps = fields.remove("goods");
        putClientFields(card, fields);
        if (goodsOps != null && goodsOps.isJsonArray()) {
            applyCardGoods(card, goodsOps.getAsJsonArray(), pid);
        }
        card.addProperty("update_ts", now());
        return true;
    }

    /** Card goods rows carry op_type 1 add, 2 update, 3 delete (by mid); an added row gets a mid. */
    private void applyCardGoods(JsonObject card, JsonArray ops, String pid) {
        card.add("goods", rowsAfter(card.has("goods") && card.get("goods").isJsonArray() ? card.getAsJsonArray("goods") : new JsonArray(), ops, pid));
    }

    private static void putClientFields(JsonObject card, JsonObject row) {
        for (Map.Entry<String, JsonElement> f : row.entrySet()) {
            if (f.getValue().isJsonNull() || f.getKey().equals("pid")) {
                continue;
            }
            if (f.getKey().equals("p_endtime")) {
                String v = f.getValue().getAsString();
                card.addProperty("p_endtime", v.isEmpty() ? 0L : Long.parseLong(v));
            } else {
                card.add(f.getKey(), f.getValue().deepCopy());
            }
        }
    }

    /** The stand-in's own call: the merchant's client cards as kept. */
    public synchronized List<JsonObject> clientsOf(String aid) {
        return clientsOf(aid, null, 0);
    }

    synchronized List<JsonObject> clientsOf(String aid, Long mchId, long since) {
        return filter(clients.values(), c -> aid.equals(str(c, "aid"))
                && (mchId == null || mchId == 0 || (c.has("mch_id") && mchId == c.get("mch_id").getAsLong()))
                && c.get("update_ts").getAsLong() >= since);
    }

    /**
     * Adds (sign +1) or takes (sign -1) money on a card; taking more than it holds fails, except
     * for a debt change (debt is negative money).
     */
    synchronized JsonObject changeCardMoney(String pid, double amount, int sign, boolean debt) {
        JsonObject card = clients.get(pid);
        if (card == null) {
            return null;
        }
        double money = card.get("money").getAsDouble() + sign * amount;
        if (money < 0 && !debt) {
            return null;
        }
        card.addProperty("money", money);
        card.addProperty("update_ts", now());
        return card;
    }

    // ---- orders ----

    /**
     * Stores the order; its goods_stocked rows (mid, num) move the goods' stock balance
     * (num_total). Returns null, storing nothing, if a stocked mid is not a goods of this merchant.
     */
    synchronized JsonObject createOrder(String uid, JsonObject param) {
        JsonArray stocked = param.has("goods_stocked") && param.get("goods_stocked").isJsonArray()
                ? param.getAsJsonArray("goods_stocked") : new JsonArray();
        for (JsonElement e : stocked) {
            JsonObject g = goods.get(e.getAsJsonObject().get("mid").getAsLong());
            JsonObject m = g == null ? null : mchs.get(g.get("mch_id").getAsLong());
            if (m == null || !java.util.Objects.equals(str(m, "aid"), str(param, "aid"))) {
                return null;
            }
        }
        for (JsonElement e : stocked) {
            JsonObject row = e.getAsJsonObject();
            JsonObject g = goods.get(row.get("mid").getAsLong());
            long balance = g.has("num_total") && !g.get("num_total").isJsonNull() ? g.get("num_total").getAsLong() : 0;
            long num = row.has("num") && !row.get("num").isJsonNull() ? row.get("num").getAsLong() : 0;
            g.addProperty("num_total", balance + num);
            g.addProperty("update_ts", now());
        }
        JsonObject o = param.deepCopy();
        // Each kept goods line gets a mid of its own.
        if (o.has("item_note") && o.get("item_note").isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray("item_note")) {
                JsonObject line = e.getAsJsonObject();
                if (!line.has("mid") || line.get("mid").isJsonNull()) {
                    line.addProperty("mid", nextId());
                }
            }
        }
        String oid = String.valueOf(nextId());
        long serial = 1;
        for (JsonObject other : orders.values()) {
            if (java.util.Objects.equals(str(other, "aid"), str(o, "aid"))) {
                serial++;
            }
        }
        o.addProperty("order_id", oid);
        o.addProperty("order_no", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + seq);
        o.addProperty("serial", serial);
        o.addProperty("uid", uid);
        o.addProperty("order_time", now());
        o.addProperty("update_ts", now());
        // An order posted without a finish_time (the app's lists filter by it) is finished when made.
        if (!o.has("finish_time")) {
            o.addProperty("finish_time", now());
        }
        if (!o.has("order_status")) {
            o.addProperty("order_status", 0);
        }
        orders.put(oid, o);
        return o;
    }

    synchronized boolean modifyOrder(String oid, JsonObject param) {
        JsonObject o = orders.get(oid);
        if (o == null) {
            return false;
        }
        for (Map.Entry<String, JsonElement> f : param.entrySet()) {
            if (!f.getValue().isJsonNull()) {
                o.add(f.getKey(), f.getValue().deepCopy());
            }
        }
        // A posted sorting line of op_type 3 (by mid) is a delete of that line of the order; one of
        // op_type 1 without a mid is a new line of the order (补单).
        if (param.has("sorted_list") && param.get("sorted_list").isJsonArray()) {
            for (JsonElement e : param.getAsJsonArray("sorted_list")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject line = row.has("mid") && !row.get("mid").isJsonNull() ? sorted.get(row.get("mid").getAsLong()) : null;
                if (line != null && oid.equals(str(line, "oid")) && row.has("op_type") && row.get("op_type").getAsInt() == 3) {
                    sorted.remove(row.get("mid").getAsLong());
                } else if (!row.has("mid") && row.has("op_type") && row.get("op_type").getAsInt() == 1) {
                    JsonObject added = row.deepCopy();
                    added.addProperty("oid", oid);
                    if (!added.has("mch_id") && o.has("mch_id")) {
                        added.add("mch_id", o.get("mch_id"));
                    }
                    JsonArray one = new JsonArray();
                    one.add(added);
                    upsertSorted(str(o, "aid"), one);
                }
            }
        }
        o.addProperty("update_ts", now());
        return true;
    }

    /** The stand-in's own call: the merchant's orders as kept. */
    public synchronized List<JsonObject> ordersOf(String aid) {
        return ordersOf(aid, null, 0, null);
    }

    synchronized List<JsonObject> ordersOf(String aid, Long mchId, long since, Long until) {
        return filter(orders.values(), o -> aid.equals(str(o, "aid"))
                && (mchId == null || mchId == 0 || (o.has("mch_id") && mchId == o.get("mch_id").getAsLong()))
                && o.get("update_ts").getAsLong() >= since
                && (until == null || o.get("update_ts").getAsLong() <= until));
    }

    /** Stock balance (mid, num_total) of each listed goods of the merchant's shop. */
    synchronized JsonArray stockOf(String aid, String mids) {
        JsonArray out = new JsonArray();
        for (String mid : mids.split(",")) {
            JsonObject g = mid.trim().isEmpty() ? null : goods.get(Long.parseLong(mid.trim()));
            JsonObject m = g == null ? null : mchs.get(g.get("mch_id").getAsLong());
            if (m != null && aid.equals(str(m, "aid"))) {
                JsonObject row = new JsonObject();
                row.add("mid", g.get("mid"));
                row.addProperty("num_total", g.has("num_total") ? g.get("num_total").getAsLong() : 0);
                out.add(row);
            }
        }
        return out;
    }

    // ---- sorting lines ----

    /** Adds rows without a mid and merges rows with a known mid; returns false on an unknown mid. */
    synchronized boolean upsertSorted(String aid, JsonArray rows) {
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            Long mid = row.has("mid") && !row.get("mid").isJsonNull() ? row.get("mid").getAsLong() : null;
            JsonObject line = mid == null ? new JsonObject() : sorted.get(mid);
            if (line == null || (mid != null && !aid.equals(str(line, "aid")))) {
                return false;
            }
            for (Map.Entry<String, JsonElement> f : row.entrySet()) {
                if (f.getKey().equals("record_list") && f.getValue().isJsonArray()) {
                    addSortRecords(line, f.getValue().getAsJsonArray());
                } else if (!f.getValue().isJsonNull()) {
                    line.add(f.getKey(), f.getValue().deepCopy());
                }
            }
            if (mid == null) {
                mid = nextId();
                line.addProperty("mid", mid);
                line.addProperty("aid", aid);
                sorted.put(mid, line);
            }
            line.addProperty("update_ts", now());
        }
        return true;
    }

    /** A line's operation records are added to the ones it holds, each with a mid of its own. */
    private void addSortRecords(JsonObject line, JsonArray records) {
        JsonArray kept = line.has("record_list") && line.get("record_list").isJsonArray() ? line.getAsJsonArray("record_list") : new JsonArray();
        for (JsonElement e : records) {
            JsonObject record = e.getAsJsonObject().deepCopy();
            record.remove("op_type");
            if (!record.has("mid") || record.get("mid").isJsonNull()) {
                record.addProperty("mid", nextId());
            }
            kept.add(record);
        }
        line.add("record_list", kept);
    }

    synchronized List<JsonObject> sortedOf(String aid, Long mchId, long since, Long until) {
        return filter(sorted.values(), l -> aid.equals(str(l, "aid"))
                && (mchId == null || mchId == 0 || !l.has("mch_id") || mchId == l.get("mch_id").getAsLong())
                && l.get("update_ts").getAsLong() >= since
                && (until == null || l.get("update_ts").getAsLong() <= until));
    }

    // ---- helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<JsonObject> filter(Iterable<JsonObject> rows, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            if (p.test(r)) {
                out.add(r.deepCopy());
            }
        }
        return out;
    }
}
