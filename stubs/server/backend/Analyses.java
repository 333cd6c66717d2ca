/*
 * Answers each analysis path by scanning the store afresh on every call, so the figures follow
 * each change the app makes; route gives null for other paths, which lets Backend carry on with
 * its own.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in (not the real service): the analysis paths, computed from the
 * store's alerts for the dates asked. Every stored alert is one received event; one without a
 * "parent" is an alert; one that others were compressed into is an incident. The data file is dated
 * 2026-12-16; on loading, its times move by whole days so that this day is today.
 */
class Analyses {
    private static final LocalDate DATA_DAY = LocalDate.of(2026, 12, 16);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");
    private static final String[] LEVELS = {"", "remind", "warn", "serious", "info", "critical"};

    private final JsonObject store;

    Analyses(JsonObject store) {
        this.store = store;
    }

    /**
     * Moves the alerts' times, with their notes', log's and deliveries', to today; acknowledge and
     * close times become epoch milliseconds as the app writes them.
     */
    void shiftToToday() {
        // The shift is fixed at load and counted on the system clock's date: after midnight the
        // data stays on the day before until reload runs again.
        long days = ChronoUnit.DAYS.between(DATA_DAY, LocalDate.now());
        for (JsonElement e : store.getAsJsonArray("alerts")) {
            JsonObject alert = e.getAsJsonObject();
            for (String field : new String[]{"creationTime", "modifiedTime", "ackTime", "closeTime"}) {
                if (alert.has(field)) {
                    LocalDateTime time = LocalDateTime.parse(alert.get(field).getAsString(), TIME).plusDays(days);
                    boolean millis = field.equals("ackTime") || field.equals("closeTime");
                    alert.addProperty(field, millis ? String.valueOf(time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()) : time.format(TIME));
                }
            }
            for (String records : new String[]{"notes", "log"}) {
                if (alert.has(records)) {
                    shiftMillis(alert.getAsJsonArray(records), days);
                }
            }
        }
        shiftMillis(store.getAsJsonArray("deliveries"), days);
        for (JsonElement e : store.getAsJsonArray("deliveries")) {
            JsonObject sent = e.getAsJsonObject();
            sent.addProperty("finalSendTime", LocalDateTime.parse(sent.get("finalSendTime").getAsString(), TIME).plusDays(days).format(TIME));
        }
    }

    /** Moves each record's createTime (epoch milliseconds) by whole days. */
    private static void shiftMillis(JsonArray records, long days) {
        for (JsonElement e : records) {
            JsonObject record = e.getAsJsonObject();
            record.addProperty("createTime", record.get("createTime").getAsLong() + Duration.ofDays(days).toMillis());
        }
    }

    Object route(Backend.Call call) {
        Map<String, String> p = call.params;
        switch (call.path) {
            case "alert/api/today/trend":
                return Backend.ok(todayTrend());
            case "consoleApi/analyse/status":
            case "consoleApi/analyse/levels":
                JsonObject statics = new JsonObject();
                // These paths are answered before Backend checks the session, so call.user may be
                // null, and then the user figures count every alert just as the all ones do.
                statics.add("all", statics(range(p), null, call.path.endsWith("levels")));
                statics.add("user", statics(range(p), call.user, call.path.endsWith("levels")));
                return Backend.ok(statics);
            case "consoleApi/analyse/date/topAlarm":
                return Backend.ok(topAlarms(range(p), Integer.parseInt(p.get("total")), call.user));
            case "consoleApi/analyse/date/memberEfficiency":
                return Backend.ok(memberEfficiency(range(p)));
            case "alert/api/alert/app1":
                return Backend.ok(perApplication(range(p)));
            case "consoleApi/analyse/getAppClosedInfo":
                JsonObject closed = new JsonObject();
                closed.add("list", closedPerApplication(range(p)));
                return Backend.ok(closed);
            case "consoleApi/analyse/todayEventAndAlarm":
                return Backend.ok(counts(alertsIn(LocalDate.now(), LocalDate.now())));
            case "consoleApi/analyse/allEventIn7":
                return Backend.ok(countIn7(false));
            case "consoleApi/analyse/allAlarmIn7":
                return Backend.ok(countIn7(true));
            case "consoleApi/analyse/ackIn7":
                return Backend.ok(meanIn7("ackTime"));
            case "consoleApi/analyse/closeIn7":
                return Backend.ok(meanIn7("closeTime"));
            case "consoleApi/analyse/noiseReductionRatioIn7":
                JsonObject ratio = new JsonObject();
                double now = noiseRatio(LocalDate.now().minusDays(7), LocalDate.now().minusDays(1));
                ratio.addProperty("noiseRatio", now);
                ratio.addProperty("diff", now - noiseRatio(LocalDate.now().minusDays(14), LocalDate.now().minusDays(8)));
                return Backend.ok(ratio);
            default:
                return null;
        }
    }

    private static LocalDate[] range(Map<String, String> p) {
        return new LocalDate[]{LocalDate.parse(p.get("startDate"), DAY), LocalDate.parse(p.get("endDate"), DAY)};
    }

    private static LocalDateTime created(JsonObject alert) {
        return LocalDateTime.parse(alert.get("creationTime").getAsString(), TIME);
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    /** The stored alerts (events) created from the first day to the last, both included. */
    private List<JsonObject> alertsIn(LocalDate... days) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("alerts")) {
            LocalDate day = created(e.getAsJsonObject()).toLocalDate();
            if (!day.isBefore(days[0]) && !day.isAfter(days[1])) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private JsonObject counts(List<JsonObject> events) {
        // Parents are taken from the whole store, so an alert in the given list counts as an
        // incident even when every alert compressed into it was created on another day.
        Set<String> parents = new HashSet<>();
        for (JsonElement e : store.getAsJsonArray("alerts")) {
            parents.add(text(e.getAsJsonObject(), "parent"));
        }
        int alerts = 0;
        int incidents = 0;
        for (JsonObject event : events) {
            if (!event.has("parent")) {
                alerts++;
                incidents += parents.contains(event.get("alarmId").getAsString()) ? 1 : 0;
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("eventCount", events.size());
        count.addProperty("totalCount", alerts);
        count.addProperty("mainCount", incidents);
        return count;
    }

    private JsonArray todayTrend() {
        List<JsonObject> today = alertsIn(LocalDate.now(), LocalDate.now());
        // Rows run from hour 00 to the last hour with an event, empty hours included: events at 01
        // and 03 give rows 00 to 03, and no events today give an empty array.
        int last = -1;
        for (JsonObject event : today) {
            last = Math.max(last, created(event).getHour());
        }
        JsonArray hours = new JsonArray();
        for (int hour = 0; hour <= last; hour++) {
            List<JsonObject> inHour = new ArrayList<>();
            for (JsonObject event : today) {
                if (created(event).getHour() == hour) {
                    inHour.add(event);
                }
            }
            JsonObject row = counts(inHour);
            row.addProperty("day", String.format("%02d", hour));
            hours.add(row);
        }
        return hours;
    }

    private JsonObject statics(LocalDate[] range, String user, boolean levels) {
        JsonObject statics = new JsonObject();
        int total = 0;
        for (JsonObject alert : alertsIn(range)) {
            if (alert.has("parent") || (user != null && !user.equals(text(alert, "assignee")))) {
                continue;
            }
            String key = levels ? LEVELS[alert.get("priority").getAsInt()] : alert.get("status").getAsString().toLowerCase();
            statics.addProperty(key, (statics.has(key) ? statics.get(key).getAsInt() : 0) + 1);
            total++;
        }
        statics.addProperty("total", total);
        return statics;
    }

    private JsonObject topAlarms(LocalDate[] range, int top, String owner) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject event : alertsIn(range)) {
            counts.merge(event.get("alarmName").getAsString(), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
        // Events compressed into others count too. The sort is stable, so equal counts keep
        // first-seen order: names A, B, A, C with total 2 give A 2, then B 1.
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray alarms = new JsonArray();
        for (Map.Entry<String, Integer> entry : ranked.subList(0, Math.min(top, ranked.size()))) {
            JsonObject alarm = new JsonObject();
            alarm.addProperty("alarmContent", entry.getKey());
            alarm.addProperty("count", entry.getValue());
            alarms.add(alarm);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("owner", owner);
        answer.add("alarms", alarms);
        answer.addProperty("total", alarms.size());
        return answer;
    }

    /** The mean time, in milliseconds, from creation to the given time, over the alerts that have it (0 without any). */
    private static long mean(List<JsonObject> alerts, String field) {
        long sum = 0;
        int n = 0;
        for (JsonObject alert : alerts) {
            if (alert.has(field)) {
                sum += Long.parseLong(alert.get(field).getAsString()) - created(alert).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    private static String minutes(long millis) {
        Duration d = Duration.ofMillis(millis);
        // 93,600,000 ms is one day and two hours, giving 1, a day character, then 120; under a day
        // only whole minutes show, 150,000 ms giving 2.
        return d.toDays() > 0 ? d.toDays() + "天" + d.minusDays(d.toDays()).toMinutes() : String.valueOf(d.toMinutes());
    }

    private JsonArray memberEfficiency(LocalDate[] range) {
        JsonArray members = new JsonArray();
        List<JsonObject> inRange = alertsIn(range);
        for (JsonElement e : store.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            List<JsonObject> assigned = new ArrayList<>();
            for (JsonObject alert : inRange) {
                if (!alert.has("parent") && account.get("user").getAsString().equals(text(alert, "assignee"))) {
                    assigned.add(alert);
                }
            }
            JsonObject member = new JsonObject();
            member.add("userId", account.get("user"));
            member.add("username", account.get("contactName"));
            member.addProperty("count", assigned.size());
            member.addProperty("ack", assigned.stream().filter(a -> a.has("ackTime")).count());
            member.addProperty("closed", assigned.stream().filter(a -> a.has("closeTime")).count());
            long mtta = mean(assigned, "ackTime");
            long mttr = mean(assigned, "closeTime");
            member.addProperty("mtta", String.valueOf(mtta));
            member.addProperty("mttaFormat", minutes(mtta));
            member.addProperty("mttr", String.valueOf(mttr));
            member.addProperty("mttrFormat", minutes(mttr));
            members.add(member);
        }
        return members;
    }

    private List<JsonObject> ofApplication(List<JsonObject> alerts, JsonObject app) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject alert : alerts) {
            if (app.get("entityId").getAsString().equals(text(alert, "app"))) {
                found.add(alert);
            }
        }
        return found;
    }

    private JsonArray perApplication(LocalDate[] range) {
        JsonArray apps = new JsonArray();
        List<JsonObject> inRange = alertsIn(range);
        for (JsonElement e : store.getAsJsonArray("applications")) {
            List<JsonObject> events = ofApplication(inRange, e.getAsJsonObject());
            if (!events.isEmpty()) {
                JsonObject row = counts(events);
                row.add("APP", e.getAsJsonObject().get("entityId"));
                row.add("DESCRIPTION", e.getAsJsonObject().get("description"));
                apps.add(row);
            }
        }
        return apps;
    }

    private JsonArray closedPerApplication(LocalDate[] range) {
        JsonArray apps = new JsonArray();
        List<JsonObject> inRange = alertsIn(range);
        for (JsonElement e : store.getAsJsonArray("applications")) {
            List<JsonObject> alerts = new ArrayList<>();
            for (JsonObject alert : ofApplication(inRange, e.getAsJsonObject())) {
                if (!alert.has("parent")) {
                    alerts.add(alert);
                }
            }
            if (alerts.isEmpty()) {
                continue;
            }
            int closed = 0, timeout = 0, manual = 0;
            for (JsonObject alert : alerts) {
                if (alert.has("closeTime")) {
                    closed++;
                    if ("timeout".equals(text(alert, "closeType"))) {
                        timeout++;
                    } else if (alert.has("closeUser")) {
                        manual++;
                    }
                }
            }
            JsonObject row = new JsonObject();
            row.add("appName", e.getAsJsonObject().get("description"));
            row.add("appId", e.getAsJsonObject().get("entityId"));
            row.addProperty("mtta", mean(alerts, "ackTime"));
            row.addProperty("mttr", mean(alerts, "closeTime"));
            row.addProperty("closedCount", closed);
            row.addProperty("timeoutCloseCount", timeout);
            row.addProperty("manualCloseCount", manual);
            row.addProperty("outerCloseCount", closed - timeout - manual);
            row.addProperty("unclosedCount", alerts.size() - closed);
            apps.add(row);
        }
        return apps;
    }

    /** Events (or alerts) of each of the last seven days, their sum, and its change against the seven days before. */
    private JsonObject countIn7(boolean alertsOnly) {
        JsonArray days = new JsonArray();
        int[] totals = new int[2];
        for (int back = 14; back >= 1; back--) {
            LocalDate day = LocalDate.now().minusDays(back);
            int count = counts(alertsIn(day, day)).get(alertsOnly ? "totalCount" : "eventCount").getAsInt();
            // Days 14 to 8 back fill the earlier total and days 7 to 1 back fill the later one;
            // today is left out, and diff is later minus earlier.
            totals[back > 7 ? 0 : 1] += count;
            if (back <= 7) {
                JsonObject row = new JsonObject();
                row.addProperty("day", day.toString());
                row.addProperty("count", count);
                days.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("dayCountList", days);
        answer.addProperty("total", String.valueOf(totals[1]));
        answer.addProperty("diff", totals[1] - totals[0]);
        return answer;
    }

    /** The mean time to acknowledge (or close) of each of the last seven days, over them, and its change. */
    private JsonObject meanIn7(String field) {
        JsonArray days = new JsonArray();
        for (int back = 7; back >= 1; back--) {
            LocalDate day = LocalDate.now().minusDays(back);
            JsonObject row = new JsonObject();
            row.addProperty("day", day.toString());
            row.addProperty("avg", mean(alertsIn(day, day), field));
            days.add(row);
        }
        long now = mean(alertsIn(LocalDate.now().minusDays(7), LocalDate.now().minusDays(1)), field);
        long before = mean(alertsIn(LocalDate.now().minusDays(14), LocalDate.now().minusDays(8)), field);
        JsonObject answer = new JsonObject();
        answer.add("dayCountList", days);
        answer.addProperty("total", minutes(now));
        answer.addProperty("diff", now - before);
        return answer;
    }

    /** The share of events, in percent, that compression kept from becoming alerts. */
    private double noiseRatio(LocalDate from, LocalDate to) {
        JsonObject count = counts(alertsIn(from, to));
        int events = count.get("eventCount").getAsInt();
        // Rounded to two places: 40 events of which 30 are alerts give 10000 × 10 / 40 = 2500, so
        // 25.0.
        return events == 0 ? 0 : Math.round(10000.0 * (events - count.get("totalCount").getAsInt()) / events) / 100.0;
    }
}
