/*
 * Turns each request into a Call built from its query, form or JSON fields, takes the user from
 * the session field, and routes it under the object's lock: Analyses first, then the paths open
 * without a session, then the rest. Every change to alerts, policies, messages or Jira issues goes
 * into the in-memory store and lasts only until reload; nothing is written back to the data file.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (not the real service): a small HTTP server on this machine that
 * answers the paths the app calls from an in-memory store loaded from a JSON data file. Sign-in
 * checks the accounts of the store and hands out tokens, the captcha and the SMS code are made
 * here (the SMS "sent" is kept in smsOutbox), the push channel is kept per user.
 * Run alone: java backend.Backend DATA_FILE [PORT].
 */
public class Backend {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final String dataFile;
    private JsonObject store;
    private final Random random = new Random();
    private final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> captchas = new HashMap<>();
    public final Map<String, String> smsOutbox = new LinkedHashMap<>();
    public final Map<String, String> channels = new HashMap<>();
    /** The web console's QR codes with the status the phone gave them (0 seen, 1 confirmed). */
    public final Map<String, String> scans = new HashMap<>();

    public Backend(String dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        reload();
        // Port 0 lets the system choose a free port, which url() reads back; the server listens
        // only on the loopback interface.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("backend at " + backend.url());
    }

    /** Starts over from the data file: its store, no sessions, codes or channels. */
    public synchronized void reload() throws IOException {
        store = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        new Analyses(store).shiftToToday();
        tokens.clear();
        captchas.clear();
        smsOutbox.clear();
        channels.clear();
        scans.clear();
    }

    /** A copy of the alert as the store holds it now, or null. */
    public synchronized JsonObject alert(String alarmId) {
        JsonObject alert = findAlert(alarmId);
        return alert == null ? null : alert.deepCopy();
    }

    /** A copy of the notification policies as the store holds them now. */
    public synchronized JsonArray policies() {
        return store.getAsJsonArray("policies").deepCopy();
    }

    /** Whether the mail is read now. */
    public synchronized boolean messageRead(int id) {
        for (JsonElement e : store.getAsJsonArray("messages")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject().get("read").getAsInt() == 1;
            }
        }
        return false;
    }

    /** The user a session token belongs to, or null. */
    public synchronized String tokensUser(String token) {
        return tokens.get(token);
    }

    /** The address to give the app's "server" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A request: its path without the "api/" part, its query and form or JSON fields, its session. */
    static class Call {
        String method;
        String path;
        final Map<String, String> params = new HashMap<>();
        String user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        call.path = path.startsWith("api/") ? path.substring(4) : path;
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // JSON object fields go in after the query and replace any of the same name; nested values
        // stay as JSON text, which alertEvent parses back for markAlarmList. Any other body is
        // read as a form, and a JSON body that is not an object adds nothing.
        if (type != null && type.contains("json") && body.length > 0) {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    call.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        }
        // The session is looked up only from the xxl_sso_sessionid field, wherever it came from;
        // an unknown or missing one leaves user null.
        call.user = tokens.get(call.params.get("xxl_sso_sessionid"));
        if (call.path.equals("forum")) {
            // The forum answers with the same page, with no posts, for any request.
            byte[] page = "<html><body><h1>事故论坛</h1><p>暂无帖子</p></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(page);
            }
            return;
        }
        Object answer;
        synchronized (this) {
            answer = route(call);
        }
        byte[] out = (answer == null ? "" : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        // Null from route becomes a 404 with no body (length -1); fail answers still go out as 200
        // and carry their code in the JSON.
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    Object route(Call call) {
        Object analysis = new Analyses(store).route(call);
        if (analysis != null) {
            return analysis;
        }
        switch (call.path) {
            case "userCenter/api/login4CaApp":
                return login(findAccount("user", call.params.get("user")), "password", call.params.get("password"));
            case "userCenter/api/login4CaAppByPhone":
                return phoneLogin(call.params.get("telephone"), call.params.get("areaCode"), call.params.get("code"));
            case "userCenter/api/refreshToken":
                return refreshToken(call.params.get("token"));
            case "userCenter/register/captchaImage":
                return captcha();
            case "userCenter/register/getLoginCode":
                return sendLoginCode(call.params);
            case "userCenter/api/ca/additional":
                // The push channel of any named user is recorded with no session check; session()
                // later reports haveApp from this map.
                channels.put(call.params.get("user"), call.params.get("channelID"));
                return ok(null);
            case "alert/app/newest/":
                return ok(store.get("newestApp"));
            default:
                break;
        }
        if (call.user == null) {
            return fail(401, "登录已过期");
        }
        switch (call.path) {
            case "alert/api/wechat/app/alertList":
                return alertList(call, false);
            case "alert/api/wechat/app/silent":
                return alertList(call, true);
            case "alert/api/alert/statics/all":
                return statics(call.user);
            case "alert/api/alert/history/statics/all":
                return historyStatics();
            case "userCenter/api/ca/queryUserInfo":
                return ok(userInfo(findAccount("user", call.params.get("userId"))));
            case "account/user":
                return ok(userInfo(findAccount("user", call.user)));
            case "userCenter/api/ca/queryUsers":
                return members(findAccount("user", call.user).get("owner").getAsString());
            case "alert/api/service":
                return applications(call.params.get("description"));
            case "alert/api/notificationFilter/getAll":
                return filters(call.params);
            case "userCenter/api/ca/getMessageSum":
                return messageSum(call.user);
            case "userCenter/api/ca/getMessageList":
                return messageList(call.user, call.params);
            case "userCenter/api/ca/updateMessageStatus":
                return updateMessages(call.user, call.params);
            case "alert/api/user/group/detail":
                return groups();
            case "alert/api/scheduler/allSchdIn7":
                return duty(call.params.get("startTime"));
            case "alert/api/escalation":
                return ok(store.get("escalations"));
            case "alert/jira/project/list":
                return ok(ofOwner("projects", "owner", call.params.get("owner")));
            case "alert/jira/user/list":
                return ok(ofOwner("users", "caOwner", call.params.get("owner")));
            case "alert/jira/issue/add":
                return addJiraIssue(call.params);
            case "alert/api/labelMark/list":
                return ok(store.getAsJsonArray("labelMarks"));
            case "compressApi/findSolutions":
                return solutions(findAlert(call.params.get("alarmId")));
            case "alert/api/alert/quotainfo":
                JsonArray quotas = new JsonArray();
                quotas.add(store.get("quota"));
                return ok(quotas);
            default:
                break;
        }
        if (call.path.startsWith("alert/api/group/groupsuser/")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("groups")) {
                JsonObject group = new JsonObject();
                group.add("name", e.getAsJsonObject().get("name"));
                group.add("contactName", e.getAsJsonObject().get("name"));
                group.add("sys_id", e.getAsJsonObject().get("sys"));
                group.addProperty("owner", call.path.substring("alert/api/group/groupsuser/".length()));
                list.add(group);
            }
            return ok(list);
        }
        if (call.path.startsWith("userCenter/app/scan/")) {
            String[] parts = call.path.substring("userCenter/app/scan/".length()).split("/");
            // The path is scan/STATUS/CODE: scan/1/abc stores abc with status 1, and a later scan
            // of abc replaces it.
            scans.put(parts[1], parts[0]);
            return ok(null);
        }
        if (call.path.startsWith("alert/api/np/") && call.path.endsWith("/all/")) {
            return policies(call.path.split("/")[3]);
        }
        if (call.path.equals("alert/app/np/modify")) {
            return switchPolicy(call.params);
        }
        // A policy id follows np/: DELETE removes that policy, any other method saves the form
        // into it, and an empty id, as in alert/app/np/, creates a new one; modify is caught just
        // above, or it would be taken as an id.
        if (call.path.startsWith("alert/app/np/")) {
            return "DELETE".equals(call.method) ? deletePolicy(call.path.substring("alert/app/np/".length()))
                    : savePolicy(call.path.substring("alert/app/np/".length()), call.params);
        }
        if (call.path.startsWith("alert/api/np/timeperiod/")) {
            return ok(findAccount("user", call.path.substring("alert/api/np/timeperiod/".length())).get("workTime"));
        }
        if (call.path.startsWith("alert/api/alert/") && call.params.containsKey("eventType")) {
            return alertEvent(call, call.path.substring("alert/api/alert/".length()).split(","));
        }
        if (call.path.equals("alert/api/alert") && call.params.containsKey("parentAlarmId")) {
            return compressed(call.params);
        }
        if (call.path.equals("alert/api/alert/mix/notifylog")) {
            JsonArray sent = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("deliveries")) {
                if (e.getAsJsonObject().get("logId").getAsString().equals(call.params.get("logId"))
                        && e.getAsJsonObject().get("ownerId").getAsString().equals(call.params.get("ownerId"))) {
                    sent.add(e);
                }
            }
            return ok(sent);
        }
        // These suffix cases must stay ahead of the bare alert/api/alert/ID case below, which
        // would take ID/log as the id and answer 404.
        if (call.path.startsWith("alert/api/alert/") && call.path.endsWith("/log")) {
            JsonObject alert = findAlert(call.path.split("/")[3]);
            if (alert == null) {
                return fail(404, "告警不存在");
            }
            // newest first
            JsonArray stored = alert.has("log") ? alert.getAsJsonArray("log") : new JsonArray();
            JsonArray log = new JsonArray();
            for (int i = stored.size() - 1; i >= 0; i--) {
                log.add(stored.get(i));
            }
            return ok(log);
        }
        if (call.path.startsWith("alert/api/alert/") && call.path.endsWith("/note")) {
            JsonObject alert = findAlert(call.path.split("/")[3]);
            return alert == null ? fail(404, "告警不存在") : ok(alert.has("notes") ? alert.get("notes") : new JsonArray());
        }
        if (call.path.startsWith("alert/api/alert/")) {
            JsonObject alert = findAlert(call.path.substring("alert/api/alert/".length()));
            return alert == null ? fail(404, "告警不存在") : ok(alertView(alert));
        }
        return null;
    }

    private JsonArray alerts() {
        return store.getAsJsonArray("alerts");
    }

    private JsonObject findAlert(String alarmId) {
        for (JsonElement e : alerts()) {
            if (e.getAsJsonObject().get("alarmId").getAsString().equals(alarmId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    private static boolean contains(String value, String part) {
        return part == null || part.isEmpty() || (value != null && value.contains(part));
    }

    private static boolean listed(String value, String list) {
        return list == null || list.isEmpty() || java.util.Arrays.asList(list.split(",")).contains(value);
    }

    /**
     * An alert as the app reads it: with its assignee's name, its application, its definition (the
     * number of its name among the stored alerts' names) and its version (one more than the alerts
     * compressed into it).
     */
    private JsonObject alertView(JsonObject alert) {
        JsonObject view = alert.deepCopy();
        List<String> definitions = new ArrayList<>();
        // With stored names X, Y, X and two alerts naming this one as parent, an alert named Y
        // gets alertDefId 2 and versionCol 3.
        int versions = 1;
        for (JsonElement e : alerts()) {
            String name = text(e.getAsJsonObject(), "alarmName");
            if (!definitions.contains(name)) {
                definitions.add(name);
            }
            versions += text(alert, "alarmId").equals(text(e.getAsJsonObject(), "parent")) ? 1 : 0;
        }
        view.addProperty("alertDefId", definitions.indexOf(text(alert, "alarmName")) + 1);
        view.addProperty("versionCol", versions);
        JsonArray names = new JsonArray();
        JsonObject assignee = findAccount("user", text(alert, "assignee"));
        if (assignee != null) {
            names.add(assignee.get("contactName"));
        }
        view.add("contactNames", names);
        for (JsonElement app : store.getAsJsonArray("applications")) {
            if (app.getAsJsonObject().get("entityId").getAsString().equals(text(alert, "app"))) {
                view.add("appService", app);
            }
        }
        return view;
    }

    /** The alerts of one scope and status, filtered and paged as asked. */
    private Object alertList(Call call, boolean silent) {
        Map<String, String> p = call.params;
        String scope = p.get("type");
        JsonArray matched = new JsonArray();
        for (JsonElement e : alerts()) {
            JsonObject a = e.getAsJsonObject();
            String assignee = text(a, "assignee");
            // The silent list ignores scope and status; otherwise myalert keeps alerts assigned to
            // the caller, unassignalert those with no assignee, and any other type every alert.
            // Compressed alerts, which have a parent, never appear.
            boolean inScope = silent
                    || ("myalert".equals(scope) ? call.user.equals(assignee)
                    : !"unassignalert".equals(scope) || assignee == null);
            if (a.get("silent").getAsBoolean() == silent && inScope && !a.has("parent")
                    && (silent || p.get("status") == null || p.get("status").equals(text(a, "status")))
                    && contains(text(a, "alarmContent"), p.get("alarmContent")) && contains(text(a, "host"), p.get("hostIp"))
                    && contains(text(a, "entityName"), p.get("entityName")) && contains(text(a, "alarmName"), p.get("alarmName"))
                    && listed(text(a, "app"), p.get("appKeys")) && listed(text(a, "priority"), p.get("prioritys"))) {
                matched.add(alertView(a));
            }
        }
        // current counts from 1: size 20 with current 2 gives matches 20 to 39, and a page past
        // the end, or current 0, is empty. totalCount, which ok set to the page size, is replaced
        // by the count of all matches.
        int size = Integer.parseInt(p.getOrDefault("size", "20"));
        int from = (Integer.parseInt(p.getOrDefault("current", "1")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, matched.size()); i++) {
            page.add(matched.get(i));
        }
        JsonObject answer = ok(page);
        answer.addProperty("totalCount", matched.size());
        return answer;
    }

    /** The counts of the active alerts: mine, all, unassigned, silent. */
    private Object statics(String user) {
        int assign = 0, all = 0, unassigned = 0, silent = 0;
        for (JsonElement e : alerts()) {
            JsonObject a = e.getAsJsonObject();
            if (!"ACTIVE".equals(text(a, "status")) || a.has("parent")) {
                continue;
            }
            if (a.get("silent").getAsBoolean()) {
                silent++;
                continue;
            }
            all++;
            if (user.equals(text(a, "assignee"))) {
                assign++;
            } else if (text(a, "assignee") == null) {
                unassigned++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("assign", assign);
        data.addProperty("all", all);
        data.addProperty("unassigned", unassigned);
        data.addProperty("silent", silent);
        return ok(data);
    }

    private Object historyStatics() {
        JsonObject data = new JsonObject();
        data.addProperty("ACTIVE", 0);
        data.addProperty("ACK", 0);
        for (JsonElement e : alerts()) {
            String status = text(e.getAsJsonObject(), "status");
            if (data.has(status)) {
                data.addProperty(status, data.get(status).getAsInt() + 1);
            }
        }
        return ok(data);
    }

    private JsonObject userInfo(JsonObject account) {
        JsonObject user = new JsonObject();
        for (String field : new String[]{"user", "name", "role", "owner", "contactName", "email", "mobile", "wechat", "useSolutions"}) {
            user.add(field, account.get(field));
        }
        return user;
    }

    private Object members(String owner) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("accounts")) {
            if (owner.equals(text(e.getAsJsonObject(), "owner"))) {
                list.add(userInfo(e.getAsJsonObject()));
            }
        }
        return ok(list);
    }

    private Object applications(String description) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("applications")) {
            if (contains(text(e.getAsJsonObject(), "description"), description)) {
                list.add(e);
            }
        }
        return ok(list);
    }

    private Object policies(String user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("policies")) {
            if (user.equals(text(e.getAsJsonObject(), "user"))) {
                list.add(e);
            }
        }
        return ok(list);
    }

    /** Creates (no id) or changes a notification policy from the form's fields. */
    private Object savePolicy(String id, Map<String, String> form) {
        JsonObject policy = null;
        for (JsonElement e : store.getAsJsonArray("policies")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                policy = e.getAsJsonObject();
            }
        }
        if (policy == null) {
            if (!id.isEmpty()) {
                return fail(404, "策略不存在");
            }
            policy = new JsonObject();
            policy.addProperty("id", "np-" + UUID.randomUUID().toString().substring(0, 8));
            policy.addProperty("status", "ON");
            policy.addProperty("deleted", 0);
            policy.addProperty("creationTime", System.currentTimeMillis());
            store.getAsJsonArray("policies").add(policy);
        }
        for (String field : new String[]{"user", "policyType", "notifyType", "target", "timeperiod", "priority"}) {
            if (form.containsKey(field)) {
                policy.addProperty(field, form.get(field));
            }
        }
        policy.addProperty("cron", Integer.parseInt(form.getOrDefault("cron", "0")));
        policy.addProperty("modifiedTime", System.currentTimeMillis());
        return ok(policy);
    }

    /** A strategy editor's switch: the user's policy of the kind and channel is on (with its delay) or off. */
    private Object switchPolicy(Map<String, String> p) {
        JsonArray policies = store.getAsJsonArray("policies");
        // Matches are removed from the end so the indices still to be checked stay in place. When
        // checked, a new policy with a fresh id is saved, cron taken from mcron cut to an integer
        // (5.7 gives 5), no timeperiod and priority 0.
        String notifyType = p.get("notifyType").toLowerCase();
        for (int i = policies.size() - 1; i >= 0; i--) {
            JsonObject policy = policies.get(i).getAsJsonObject();
            if (p.get("user").equals(text(policy, "user")) && p.get("policyType").equals(text(policy, "policyType"))
                    && notifyType.equals(text(policy, "notifyType"))) {
                policies.remove(i);
            }
        }
        if ("true".equals(p.get("checked"))) {
            Map<String, String> form = new HashMap<>(p);
            form.put("notifyType", notifyType);
            form.put("cron", String.valueOf((int) Double.parseDouble(p.get("mcron"))));
            form.put("timeperiod", "");
            form.put("priority", "0");
            savePolicy("", form);
        }
        return ok(null);
    }

    private Object deletePolicy(String id) {
        JsonArray policies = store.getAsJsonArray("policies");
        for (int i = 0; i < policies.size(); i++) {
            if (policies.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                policies.remove(i);
                return ok(null);
            }
        }
        return fail(404, "策略不存在");
    }

    /** The filter rules of the given status, event and any of the given notification types. */
    private Object filters(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("filters")) {
            JsonObject rule = e.getAsJsonObject();
            boolean anyType = p.get("notifyType") == null || p.get("notifyType").isEmpty();
            if (!anyType) {
                for (String type : p.get("notifyType").split(",")) {
                    // A rule matches if any asked type is among its comma-separated notifyType,
                    // and a rule with none matches every type: asking for sms,email finds a rule
                    // of email.
                    anyType |= listed(type, text(rule, "notifyType"));
                }
            }
            if (anyType && listed(text(rule, "status"), p.get("status")) && listed(text(rule, "policyType"), p.get("eventType"))) {
                list.add(rule);
            }
        }
        return ok(list);
    }

    /** The mails of the user: unread count, latest title and time of each category, as one object. */
    private Object messageSum(String user) {
        JsonObject sum = new JsonObject();
        sum.addProperty("success", true);
        for (String type : new String[]{"product", "expense", "activity", "other", "operation"}) {
            int unread = 0;
            JsonObject latest = null;
            for (JsonElement e : store.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (user.equals(text(m, "user")) && type.equals(text(m, "type"))) {
                    unread += m.get("read").getAsInt() == 0 ? 1 : 0;
                    if (latest == null || text(m, "time").compareTo(text(latest, "time")) > 0) {
                        latest = m;
                    }
                }
            }
            sum.addProperty(type + "Num", unread);
            if (latest != null) {
                sum.add(type + "Title", latest.get("title"));
                sum.add(type + "Time", latest.get("time"));
            }
        }
        return sum;
    }

    /** The mails of one category, read or unread or all, newest first, by page. */
    private Object messageList(String user, Map<String, String> p) {
        List<JsonObject> matched = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (user.equals(text(m, "user")) && listed(text(m, "type"), p.get("type")) && listed(text(m, "read"), p.get("status"))) {
                matched.add(m);
            }
        }
        matched.sort((a, b) -> text(b, "time").compareTo(text(a, "time")));
        int size = Integer.parseInt(p.getOrDefault("size", "20"));
        int from = (Integer.parseInt(p.getOrDefault("index", "1")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, matched.size()); i++) {
            page.add(matched.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("messageList", page);
        return answer;
    }

    private Object updateMessages(String user, Map<String, String> p) {
        List<String> ids = java.util.Arrays.asList(p.getOrDefault("ids", "").split(","));
        for (JsonElement e : store.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (user.equals(text(m, "user")) && ids.contains(text(m, "id"))) {
                m.addProperty("read", Integer.parseInt(p.get("status")));
            }
        }
        return ok(null);
    }

    private Object groups() {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("groups")) {
            JsonObject group = e.getAsJsonObject();
            List<String> names = new ArrayList<>();
            for (JsonElement member : group.getAsJsonArray("members")) {
                names.add(findAccount("user", member.getAsString()).get("contactName").getAsString());
            }
            JsonObject view = new JsonObject();
            view.add("name", group.get("name"));
            view.add("status", group.get("status"));
            view.add("sys", group.get("sys"));
            view.addProperty("memberNames", String.join(",", names));
            view.addProperty("count", names.size());
            list.add(view);
        }
        return ok(list);
    }

    /** Who is on duty on each of the seven days from the start day, with the shift of each day. */
    private Object duty(String startTime) {
        java.time.LocalDate start = java.time.LocalDate.parse(startTime, java.time.format.DateTimeFormatter.ofPattern("yyyy-M-d"));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("duty")) {
            JsonObject shift = e.getAsJsonObject();
            JsonArray times = new JsonArray();
            for (int day = 0; day < 7; day++) {
                java.time.LocalDate date = start.plusDays(day);
                for (JsonElement weekday : shift.getAsJsonArray("weekdays")) {
                    // Weekdays are numbered 1 for Monday to 7 for Sunday; a shift with weekdays 1
                    // and 3 gets one entry, month-day then its time, for each Monday and Wednesday
                    // of the seven days.
                    if (weekday.getAsInt() == date.getDayOfWeek().getValue()) {
                        times.add(date.getMonthValue() + "-" + date.getDayOfMonth() + " " + text(shift, "time"));
                    }
                }
            }
            JsonObject view = new JsonObject();
            view.add("userId", shift.get("user"));
            view.add("name", findAccount("user", text(shift, "user")).get("contactName"));
            view.add("ugId", shift.get("ugId"));
            view.add("schdTime", times);
            list.add(view);
        }
        return ok(list);
    }

    /** The Jira projects or users of the team. */
    private JsonArray ofOwner(String kind, String ownerField, String owner) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.getAsJsonObject("jira").getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get(ownerField).getAsString().equals(owner)) {
                list.add(e);
            }
        }
        return list;
    }

    /** A Jira issue for an alert: it gets the next key of its project and the alert links it. */
    private Object addJiraIssue(Map<String, String> p) {
        JsonObject alert = findAlert(p.get("alarmId"));
        if (alert == null || p.get("projectKey") == null) {
            return fail(400, "项目或告警不存在");
        }
        JsonArray issues = store.getAsJsonObject("jira").getAsJsonArray("issues");
        JsonObject issue = new JsonObject();
        for (String field : new String[]{"projectKey", "issueTypeId", "summary", "priority", "description", "assignName", "alarmId"}) {
            issue.addProperty(field, p.get(field));
        }
        // The number counts the issues of every project, so with two issues stored, a new one in
        // project P is P-3; the alert keeps only its latest issue.
        issue.addProperty("issueKey", p.get("projectKey") + "-" + (issues.size() + 1));
        issue.addProperty("self", "jira/browse/" + issue.get("issueKey").getAsString());
        issues.add(issue);
        alert.add("jiraAlarmIssue", issue);
        return ok(issue);
    }

    /** The alerts compressed into a parent alert, by page. */
    private Object compressed(Map<String, String> p) {
        JsonArray children = new JsonArray();
        for (JsonElement e : alerts()) {
            if (p.get("parentAlarmId").equals(text(e.getAsJsonObject(), "parent"))) {
                JsonObject child = alertView(e.getAsJsonObject());
                child.add("id", child.get("alarmId"));
                children.add(child);
            }
        }
        int size = Integer.parseInt(p.getOrDefault("size", "20"));
        int from = (Integer.parseInt(p.getOrDefault("current", "1")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, children.size()); i++) {
            page.add(children.get(i));
        }
        return ok(page);
    }

    /**
     * An event on alerts: ack takes them (the user becomes the assignee where there is none),
     * resolve closes them, deliver hands them to a user or to a group's first member; either may carry validity, dimension marks and a comment, which becomes
     * a note; note adds the comment alone.
     */
    private Object alertEvent(Call call, String[] alarmIds) {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        JsonObject account = findAccount("user", call.user);
        for (String alarmId : alarmIds) {
            JsonObject alert = findAlert(alarmId);
            // An unknown id stops the loop with 404, but the alerts listed before it are already
            // changed.
            if (alert == null) {
                return fail(404, "告警不存在: " + alarmId);
            }
            String eventType = call.params.get("eventType");
            String millis = String.valueOf(System.currentTimeMillis());
            JsonObject logged = new JsonObject();
            if ("ack".equals(eventType)) {
                alert.addProperty("status", "ACK");
                alert.addProperty("ackTime", millis);
                alert.addProperty("ackUser", call.user);
                alert.add("ackUserContactName", account.get("contactName"));
                if (text(alert, "assignee") == null) {
                    alert.addProperty("assignee", call.user);
                }
            } else if ("resolve".equals(eventType)) {
                alert.addProperty("status", "CLOSED");
                alert.addProperty("closeTime", millis);
                alert.addProperty("closeUser", call.user);
                alert.add("closeUserContactName", account.get("contactName"));
            } else if ("deliver".equals(eventType)) {
                String to = call.params.get("userId");
                for (JsonElement e : store.getAsJsonArray("groups")) {
                    if (e.getAsJsonObject().get("sys").getAsString().equals(call.params.get("groupId"))) {
                        // A matching groupId wins over userId and hands the alert to that group's
                        // first member.
                        to = e.getAsJsonObject().getAsJsonArray("members").get(0).getAsString();
                    }
                }
                if (findAccount("user", to) == null) {
                    return fail(404, "用户不存在");
                }
                alert.addProperty("assignee", to);
                logged.addProperty("to", findAccount("user", to).get("contactName").getAsString());
            } else if (!"note".equals(eventType)) {
                return fail(400, "不支持的操作");
            }
            if (call.params.containsKey("validStatus")) {
                alert.addProperty("validStatus", call.params.get("validStatus"));
            }
            if (call.params.containsKey("markAlarmList")) {
                alert.add("marks", new JsonParser().parse(call.params.get("markAlarmList")));
            }
            String comments = call.params.get("comments");
            if (comments != null && !comments.isEmpty()) {
                if (!alert.has("notes")) {
                    alert.add("notes", new JsonArray());
                }
                JsonObject note = new JsonObject();
                note.addProperty("noteId", UUID.randomUUID().toString());
                note.addProperty("user", call.user);
                note.add("username", account.get("contactName"));
                note.addProperty("eventType", eventType);
                note.addProperty("comments", comments);
                note.addProperty("createTime", Long.parseLong(millis));
                alert.getAsJsonArray("notes").add(note);
            }
            if (!"note".equals(eventType)) {
                logged.addProperty("id", UUID.randomUUID().toString());
                logged.addProperty("action", eventType);
                logged.add("from", account.get("contactName"));
                logged.addProperty("comments", comments);
                logged.addProperty("alarmId", Long.parseLong(alarmId));
                logged.addProperty("createTime", Long.parseLong(millis));
                if (!alert.has("log")) {
                    alert.add("log", new JsonArray());
                }
                alert.getAsJsonArray("log").add(logged);
            }
            alert.addProperty("modifiedTime", now);
        }
        return ok(null);
    }

    /** What was noted when alerts of the same name were closed. */
    private Object solutions(JsonObject alert) {
        if (alert == null) {
            return fail(404, "告警不存在");
        }
        JsonArray comments = new JsonArray();
        for (JsonElement e : alerts()) {
            JsonObject other = e.getAsJsonObject();
            if (other != alert && other.get("alarmName").equals(alert.get("alarmName")) && other.has("notes")) {
                for (JsonElement note : other.getAsJsonArray("notes")) {
                    if ("resolve".equals(text(note.getAsJsonObject(), "eventType"))) {
                        comments.add(note);
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("recommendComments", comments);
        return ok(answer);
    }

    JsonObject findAccount(String field, String value) {
        for (JsonElement e : store.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.has(field) && account.get(field).getAsString().equals(value)) {
                return account;
            }
        }
        return null;
    }

    private Object login(JsonObject account, String secretField, String secret) {
        if (account == null || secret == null || !secret.equals(account.get(secretField).getAsString())) {
            return fail(401, "用户名或密码错误");
        }
        return ok(session(account));
    }

    private JsonObject session(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.get("user").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("user", account.get("user").getAsString());
        data.addProperty("token", token);
        // Expiry is only reported: nothing here checks it, so a token holds until refreshToken
        // swaps it or reload clears all tokens.
        data.addProperty("expire", System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
        data.addProperty("haveApp", channels.containsKey(account.get("user").getAsString()));
        return data;
    }

    private Object phoneLogin(String phone, String areaCode, String code) {
        JsonObject account = findAccount("telephone", phone);
        if (account == null || !account.get("areaCode").getAsString().equals(areaCode) || code == null || !code.equals(smsOutbox.get(phone))) {
            return fail(401, "验证码错误");
        }
        smsOutbox.remove(phone);
        return ok(session(account));
    }

    private Object refreshToken(String token) {
        String user = tokens.remove(token);
        if (user == null) {
            return fail(401, "登录已过期");
        }
        return ok(session(findAccount("user", user)));
    }

    private Object captcha() {
        String code = String.format("%04d", random.nextInt(10000));
        String uuid = UUID.randomUUID().toString();
        captchas.put(uuid, code);
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        g.drawString(code, 20, 20);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        data.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        return ok(data);
    }

    private Object sendLoginCode(Map<String, String> params) {
        // The captcha is removed before the comparison, so each one allows a single try, right or
        // wrong.
        String expected = captchas.remove(params.get("uuid"));
        if (expected == null || !expected.equals(params.get("captchaCode"))) {
            return fail(400, "图片验证码错误");
        }
        JsonObject account = findAccount("telephone", params.get("phone"));
        if (account == null || !account.get("areaCode").getAsString().equals(params.get("areaCode"))) {
            return fail(404, "手机号未注册");
        }
        // A new code replaces any earlier one for the phone; phoneLogin removes it only on
        // success, so a wrong code can be tried again.
        smsOutbox.put(params.get("phone"), String.format("%06d", random.nextInt(1000000)));
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return ok(data);
    }

    /** A success; with no data it carries no success flag, which callers without a reply type need. */
    static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("result", "success");
        if (data == null) {
            return answer;
        }
        answer.addProperty("success", true);
        answer.add("data", data);
        if (data.isJsonArray()) {
            answer.addProperty("totalCount", ((JsonArray) data).size());
        }
        return answer;
    }

    static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("result", "fail");
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return answer;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // A pair without = gets an empty value and a repeated key keeps its last value:
            // a=1&b&a=2 gives a as 2 and b as empty.
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
