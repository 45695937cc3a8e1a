package backend;

import static backend.StandInServer.fmt;
import static backend.StandInServer.map;
import static backend.StandInServer.num;
import static backend.StandInServer.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in backend module (not part of the app): the home screen. POST /api/navigation answers the
 * seeded navigation tree; TSI-TEXT-REQUEST (slot text) answers the typed or tapped commands: meter
 * and gateway status, the meter and admin electricity dashboards, school activities and absences,
 * "connect application NAME", and any other text by matching it to the navigation tree.
 */
public class HomeIntents {

    public static void register(StandInServer server) {
        prepare(server.value("navigation"));
        server.on(StandInServer.NAVIGATION, call -> call.text(StandInServer.GSON.toJson(server.value("navigation"))));
        server.on("TSI-TEXT-REQUEST", call -> text(server, call));
    }

    static void text(StandInServer server, StandInServer.Call call) {
        String text = call.slot("text");
        if (text == null || text.trim().isEmpty()) {
            call.error("Please type a request");
            return;
        }
        text = text.trim();
        String t = text.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
        if (t.equals("meters status")) {
            meters(server, call, null);
        } else if (t.matches("meter (down|up|oos|cut)")) {
            meters(server, call, t.substring("meter ".length()));
        } else if (t.equals("gateway status")) {
            gateways(server, call, null);
        } else if (t.matches("gateway (down|up|oos)")) {
            gateways(server, call, t.substring("gateway ".length()));
        } else if (t.equals("meter dashboard")) {
            meterDashboard(server, call);
        } else if (t.equals("admin electricity dashboard")) {
            adminDashboard(server, call);
        } else if (t.equals("daily activity") || t.equals("home practice") || t.equals("notice")) {
            activities(server, call, t);
        } else if (t.equals("absent")) {
            absent(server, call);
        } else if (t.startsWith("connect application ")) {
            connect(server, call, text.substring("connect application ".length()).trim());
        } else {
            freeText(server, call, text);
        }
    }

    // ---- electricity ----

    /** Meters with the given status (down, up, oos), with cut status CUT (cut), or all (null). */
    static void meters(StandInServer server, StandInServer.Call call, String filter) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> m : server.list("meters")) {
            boolean keep = filter == null
                    || ("cut".equals(filter) ? "CUT".equalsIgnoreCase(str(m.get("cut_status")))
                    : filter.equalsIgnoreCase(str(m.get("status"))));
            if (keep) {
                rows.add(meterJson(server, m));
            }
        }
        call.rows(rows);
        call.text(rows.size() + " of " + server.list("meters").size() + " meters");
    }

    /** The fields of application.resources.Meter, the amounts computed from this period's units. */
    static Map<String, Object> meterJson(StandInServer server, Map<String, Object> m) {
        Map<String, Object> site = site(server, m);
        double ebUnits = sum(m.get("daily_eb"));
        double dgUnits = sum(m.get("daily_dg"));
        double ebAmount = round(ebUnits * num(site.get("eb_rate")));
        double dgAmount = round(dgUnits * num(site.get("dg_rate")));
        Map<String, Object> invoice = latest(m.get("invoices"));
        Map<String, Object> recharge = latest(m.get("recharges"));
        return map(
                "id", str(m.get("id")),
                "name", str(m.get("name")),
                "last_updated", str(m.get("last_updated")),
                "current_source", str(m.get("current_source")),
                "cut_status", str(m.get("cut_status")),
                "balance", num(m.get("balance")),
                "dg_units", round(dgUnits),
                "current_load", num(m.get("current_load")),
                "eb_units", round(ebUnits),
                "dg_reading", num(m.get("dg_reading")),
                "eb_reading", num(m.get("eb_reading")),
                "eb_amount", ebAmount,
                "dg_amount", dgAmount,
                "total_amount", round(ebAmount + dgAmount),
                "recharge_amount", recharge == null ? 0.0 : num(recharge.get("amount")),
                "invoice_amount", invoice == null ? 0.0 : num(invoice.get("amount")),
                "status", str(m.get("status")),
                "error", (long) num(m.get("error")));
    }

    /** Slot data = "name:STATUS,..." of the gateways with the given status, or all (null). */
    static void gateways(StandInServer server, StandInServer.Call call, String filter) {
        StringBuilder data = new StringBuilder();
        int n = 0;
        for (Map<String, Object> g : server.list("gateways")) {
            if (filter == null || filter.equalsIgnoreCase(str(g.get("status")))) {
                if (data.length() > 0) {
                    data.append(',');
                }
                data.append(str(g.get("name"))).append(':').append(str(g.get("status")).toUpperCase(Locale.ROOT));
                n++;
            }
        }
        call.put("data", data.toString());
        call.text(n + " of " + server.list("gateways").size() + " gateways");
    }

    /** The dashboard of the session user's (first) meter. */
    static void meterDashboard(StandInServer server, StandInServer.Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            call.error("Please log in first");
            return;
        }
        List<Map<String, Object>> mine = server.findAll("meters", "user_id", user.get("id"));
        if (mine.isEmpty()) {
            call.error("No meter found for " + str(user.get("name")));
            return;
        }
        Map<String, Object> m = mine.get(0);
        Map<String, Object> j = meterJson(server, m);
        call.put("eb_reading", fmt(num(j.get("eb_reading"))) + " KWh");
        call.put("dg_reading", fmt(num(j.get("dg_reading"))) + " KWh");
        call.put("last_updated", j.get("last_updated"));
        call.put("current_load", fmt(num(j.get("current_load"))) + " Kw");
        call.put("eb_units", fmt(num(j.get("eb_units"))) + " KWh");
        call.put("dg_units", fmt(num(j.get("dg_units"))) + " KWh");
        call.put("balance", "Rs." + fmt(num(j.get("balance"))));
        call.put("cut_status", j.get("cut_status"));
        call.put("current_source", j.get("current_source"));
        call.put("invoices", lastFive("Last invoices", m.get("invoices")));
        call.put("recharges", lastFive("Last recharges", m.get("recharges")));
        String[][] series = {{"hourly_eb", "hourly_data_eb", "0"}, {"hourly_dg", "hourly_data_dg", "0"},
                {"daily_eb", "daily_data_eb", "1"}, {"daily_dg", "daily_data_dg", "1"},
                {"monthly_eb", "monthly_data_eb", "1"}, {"monthly_dg", "monthly_data_dg", "1"}};
        for (String[] s : series) {
            if (m.get(s[0]) instanceof List) {
                call.put(s[1], series((List<?>) m.get(s[0]), Integer.parseInt(s[2])));
            }
        }
        call.text(str(m.get("name")));
    }

    /** Totals over all meters and gateways. AUDIT meters measure the supply; the rest are billed. */
    static void adminDashboard(StandInServer server, StandInServer.Call call) {
        double closing = 0, consumption = 0, recharge = 0;
        int meters = 0, down = 0, cut = 0, warning = 0;
        String[] kinds = {"FLAT", "SHOP", "COMMON_AREA", "AUDIT"};
        double[] eb = new double[4];
        double[] dg = new double[4];
        for (Map<String, Object> m : server.list("meters")) {
            Map<String, Object> site = site(server, m);
            Map<String, Object> j = meterJson(server, m);
            meters++;
            if ("DOWN".equalsIgnoreCase(str(m.get("status")))) {
                down++;
            }
            String category = str(m.get("category"));
            int k = kinds.length - 1;
            while (k >= 0 && !kinds[k].equalsIgnoreCase(category)) {
                k--;
            }
            if (k >= 0) {
                eb[k] += num(j.get("eb_units"));
                dg[k] += num(j.get("dg_units"));
            }
            if (k == 3) {
                continue;
            }
            if ("CUT".equalsIgnoreCase(str(m.get("cut_status")))) {
                cut++;
            } else if (num(m.get("balance")) < num(site.get("cut_warning_balance"))) {
                warning++;
            }
            closing += num(m.get("balance"));
            consumption += num(j.get("total_amount"));
            if (m.get("recharges") instanceof List) {
                for (Object o : (List<?>) m.get("recharges")) {
                    Map<?, ?> r = (Map<?, ?>) o;
                    if (str(r.get("date")).compareTo(str(site.get("period_start"))) >= 0) {
                        recharge += num(r.get("amount"));
                    }
                }
            }
        }
        int gateways = server.list("gateways").size();
        int gatewaysDown = server.findAll("gateways", "status", "DOWN").size();
        call.put("total_opening", fmt(closing + consumption - recharge));
        call.put("total_closing", fmt(closing));
        call.put("total_consumption", fmt(consumption));
        call.put("total_recharge", fmt(recharge));
        call.put("total_gateway", gateways);
        call.put("total_gateway_down", gatewaysDown);
        call.put("total_meter", meters);
        call.put("total_meter_down", down);
        call.put("total_meter_cut", cut);
        call.put("total_meter_cut_warning", warning);
        call.put("total_consumption_eb", fmt(eb[0] + eb[1] + eb[2]));
        call.put("total_flat_consumption_eb", fmt(eb[0]));
        call.put("total_shop_consumption_eb", fmt(eb[1]));
        call.put("total_common_area_consumption_eb", fmt(eb[2]));
        call.put("total_audit_consumption_eb", fmt(eb[3]));
        call.put("loss_eb", fmt(eb[3] - eb[0] - eb[1] - eb[2]));
        call.put("total_consumption_dg", fmt(dg[0] + dg[1] + dg[2]));
        call.put("total_flat_consumption_dg", fmt(dg[0]));
        call.put("total_shop_consumption_dg", fmt(dg[1]));
        call.put("total_common_area_consumption_dg", fmt(dg[2]));
        call.put("total_audit_consumption_dg", fmt(dg[3]));
        call.put("loss_dg", fmt(dg[3] - dg[0] - dg[1] - dg[2]));
        call.text(meters + " meters, " + gateways + " gateways");
    }

    private static Map<String, Object> site(StandInServer server, Map<String, Object> m) {
        Map<String, Object> site = server.find("sites", "id", m.get("site_id"));
        if (site == null && !server.list("sites").isEmpty()) {
            site = server.list("sites").get(0);
        }
        return site == null ? map() : site;
    }

    private static double sum(Object series) {
        double s = 0;
        if (series instanceof List) {
            for (Object o : (List<?>) series) {
                s += num(o);
            }
        }
        return s;
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** "x:y,..." with x counted from first and y a whole number. */
    private static String series(List<?> values, int first) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(i + first).append(':').append(Math.round(num(values.get(i))));
        }
        return sb.toString();
    }

    /** Entries ({date, amount}) newest first. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> newestFirst(Object entries) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (entries instanceof List) {
            for (Object o : (List<?>) entries) {
                list.add((Map<String, Object>) o);
            }
        }
        list.sort((a, b) -> String.valueOf(str(b.get("date"))).compareTo(String.valueOf(str(a.get("date")))));
        return list;
    }

    private static Map<String, Object> latest(Object entries) {
        List<Map<String, Object>> list = newestFirst(entries);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String lastFive(String title, Object entries) {
        List<Map<String, Object>> list = newestFirst(entries);
        if (list.isEmpty()) {
            return title + "\nnone";
        }
        StringBuilder sb = new StringBuilder(title);
        for (Map<String, Object> e : list.subList(0, Math.min(5, list.size()))) {
            sb.append('\n').append(str(e.get("date"))).append(" : Rs.").append(fmt(num(e.get("amount"))));
        }
        return sb.toString();
    }

    // ---- school ----

    /** Activities of a kind (daily activity, home practice, notice), newest first. */
    static void activities(StandInServer server, StandInServer.Call call, String kind) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : server.list("activities")) {
            if (kind.equalsIgnoreCase(str(a.get("kind")))) {
                found.add(a);
            }
        }
        found = newestFirst(found);
        if (found.isEmpty()) {
            call.text("No " + kind + " yet");
            return;
        }
        List<Object> rows = new ArrayList<Object>();
        List<String> titles = new ArrayList<String>();
        for (Map<String, Object> a : found) {
            String date = str(a.get("date"));
            titles.add(str(a.get("title")) + " (" + date + ")");
            rows.add(map("id", str(a.get("id")),
                    "title", str(a.get("title")),
                    "description", str(a.get("description")),
                    "activity_date_str", "notice".equals(kind) ? null : date,
                    "notice_date_str", "notice".equals(kind) ? date : null,
                    "date_str", date));
        }
        call.rows(rows);
        // typed in the text box, the same text is answered as chat, which shows response_text
        call.text(kind + ": " + String.join(", ", titles));
    }

    /** The session user's absent dates, newest first. */
    static void absent(StandInServer server, StandInServer.Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            call.error("Please log in first");
            return;
        }
        List<Map<String, Object>> found = newestFirst(server.findAll("absents", "user_id", user.get("id")));
        if (found.isEmpty()) {
            call.text("No absent dates for " + str(user.get("name")));
            return;
        }
        List<Object> rows = new ArrayList<Object>();
        List<String> dates = new ArrayList<String>();
        for (Map<String, Object> a : found) {
            rows.add(map("id", str(a.get("id")), "date_str", str(a.get("date"))));
            dates.add(str(a.get("date")));
        }
        call.rows(rows);
        call.text("Absent on " + String.join(", ", dates));
    }

    // ---- applications and free text ----

    /** Connects the session user to a SKILL node of the navigation tree. */
    static void connect(StandInServer server, StandInServer.Call call, String name) {
        Map<String, Object> user = call.user();
        if (user == null) {
            call.error("Please log in first");
            return;
        }
        List<Object[]> nodes = new ArrayList<Object[]>();
        walk(server.value("navigation"), "", nodes);
        for (Object[] n : nodes) {
            Map<?, ?> node = (Map<?, ?>) n[0];
            if ("SKILL".equalsIgnoreCase(str(node.get("type"))) && name.equalsIgnoreCase(str(node.get("name")))) {
                call.context(user, call.token());
                call.html("Connected to <b>" + str(node.get("name")) + "</b> as " + str(user.get("name")), (String) n[1]);
                return;
            }
        }
        call.error("No application named " + name);
    }

    /**
     * Finds the navigation node whose name or training text has all its words in the text (the
     * one with most words wins) and answers for it; otherwise says the text is not understood.
     */
    static void freeText(StandInServer server, StandInServer.Call call, String text) {
        Set<String> words = words(text);
        List<Object[]> nodes = new ArrayList<Object[]>();
        walk(server.value("navigation"), "", nodes);
        Object[] best = null;
        int bestSize = 0;
        for (Object[] n : nodes) {
            Map<?, ?> node = (Map<?, ?>) n[0];
            List<String> phrases = new ArrayList<String>();
            phrases.add(str(node.get("name")));
            Map<?, ?> intent = (Map<?, ?>) node.get("intent");
            if (intent != null && intent.get("trainingData") instanceof List) {
                for (Object o : (List<?>) intent.get("trainingData")) {
                    phrases.add(str(((Map<?, ?>) o).get("actual_text")));
                }
            }
            for (String p : phrases) {
                Set<String> need = words(p.replaceAll("\\$\\S+", ""));
                if (!need.isEmpty() && words.containsAll(need) && need.size() > bestSize) {
                    best = n;
                    bestSize = need.size();
                }
            }
        }
        if (best == null) {
            call.text("Sorry, I did not understand \"" + text + "\"");
            return;
        }
        Map<?, ?> node = (Map<?, ?>) best[0];
        String name = str(node.get("name"));
        String path = (String) best[1];
        Map<?, ?> intent = (Map<?, ?>) node.get("intent");
        String intentName = intent == null ? "" : str(intent.get("intent"));
        if ("MY-BALANCE".equals(intentName) || "MY-UNITS".equals(intentName)) {
            Map<String, Object> user = call.user();
            if (user == null) {
                call.error("Please log in first");
                return;
            }
            StringBuilder sb = new StringBuilder();
            if ("MY-BALANCE".equals(intentName)) {
                for (Map<String, Object> m : server.findAll("meters", "user_id", user.get("id"))) {
                    sb.append(sb.length() > 0 ? "<br>" : "").append(str(m.get("name")))
                            .append(" : <b>Rs.").append(fmt(num(m.get("balance")))).append("</b>");
                }
            } else {
                for (Map<String, Object> u : server.findAll("units", "user_id", user.get("id"))) {
                    sb.append(sb.length() > 0 ? "<br>" : "").append("<b>").append(str(u.get("name")))
                            .append("</b>, ").append(str(u.get("site_name")));
                }
            }
            call.html(sb.length() > 0 ? sb.toString() : "None found for " + str(user.get("name")), path);
        } else if ("INTENT".equalsIgnoreCase(str(node.get("type")))) {
            call.html("Tap <b>" + name + "</b> to open it", path);
        } else {
            List<String> childs = new ArrayList<String>();
            for (Object c : childs(node)) {
                childs.add(str(((Map<?, ?>) c).get("name")));
            }
            call.html("<b>" + name + "</b> has: " + String.join(", ", childs), path);
        }
    }

    /** Lower-case words, a plural "s" dropped, so "Tickets" matches "ticket". */
    private static Set<String> words(String text) {
        Set<String> set = new HashSet<String>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) {
            if (w.length() > 3 && w.endsWith("s")) {
                w = w.substring(0, w.length() - 1);
            }
            if (!w.isEmpty()) {
                set.add(w);
            }
        }
        return set;
    }

    /** Collects {node, path} of every node below the root, depth first. */
    private static void walk(Object tree, String path, List<Object[]> out) {
        for (Object c : childs(tree)) {
            Map<?, ?> child = (Map<?, ?>) c;
            String p = path.isEmpty() ? str(child.get("name")) : path + " > " + str(child.get("name"));
            out.add(new Object[] {child, p});
            walk(child, p, out);
        }
    }

    private static List<?> childs(Object node) {
        Object c = node instanceof Map ? ((Map<?, ?>) node).get("childs") : null;
        return c instanceof List ? (List<?>) c : Collections.emptyList();
    }

    /**
     * Completes the seeded tree into NavigationNode form: every node gets a childs list, every
     * INTENT node an intent, every intent its intent_id and each training text its tokens and
     * slots (lower-cased words split on spaces; "$word" is a slot).
     */
    @SuppressWarnings("unchecked")
    static void prepare(Object tree) {
        if (!(tree instanceof Map)) {
            return;
        }
        Map<String, Object> node = (Map<String, Object>) tree;
        if (!(node.get("childs") instanceof List)) {
            node.put("childs", new ArrayList<Object>());
        }
        if (node.get("intent") == null && "INTENT".equalsIgnoreCase(str(node.get("type")))) {
            node.put("intent", map("skill", "BMS",
                    "intent", str(node.get("name")).toUpperCase(Locale.ROOT).replace(' ', '-')));
        }
        Map<String, Object> intent = (Map<String, Object>) node.get("intent");
        if (intent != null) {
            if (intent.get("intent_id") == null) {
                intent.put("intent_id", str(intent.get("skill")) + "-" + str(intent.get("intent")));
            }
            if (!(intent.get("slots") instanceof List)) {
                intent.put("slots", new ArrayList<Object>());
            }
            if (!(intent.get("trainingData") instanceof List)) {
                intent.put("trainingData", new ArrayList<Object>());
            }
            for (Object o : (List<Object>) intent.get("trainingData")) {
                Map<String, Object> td = (Map<String, Object>) o;
                List<String> tokens = new ArrayList<String>();
                List<String> slots = new ArrayList<String>();
                for (String w : str(td.get("actual_text")).toLowerCase(Locale.ROOT).split(" ")) {
                    if (w.startsWith("$")) {
                        slots.add(w.substring(1));
                    } else {
                        tokens.add(w);
                    }
                }
                td.put("tokens", tokens);
                td.put("slots", slots);
            }
        }
        for (Object c : (List<Object>) node.get("childs")) {
            prepare(c);
        }
    }
}
