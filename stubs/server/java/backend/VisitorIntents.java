package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend module (not part of the app): visitors and gate passes.
 * Visits are stored under "visits" in VisitorLog form: visitor_name is kept as name, the purpose's
 * id as purpose and its text as purpose_value, the unit's id and name, exit_status IN or OUT,
 * in_time and out_time in milliseconds, and the gate user, site and customer taken from the
 * session's user. A visit added without exit_status (the gate-pass form sends none) comes in and
 * is a gate-pass visit.
 * VISITOR-PURPOSE, VISITOR-DETAIL, ADD-VISITOR, MODIFY-VISITOR, DELETE-VISITOR-LOG, OUT-STATUS,
 * IN-VISITOR, OUT-VISITOR (all visits), IN-GATE-PASS-VISITOR, OUT-GATE-PASS-VISITOR (gate-pass visits).
 */
public class VisitorIntents {

    /** Slots copied as they come, under the same name. */
    private static final String[] FIELDS = {"mobile_no", "visitor_type", "email", "address", "area", "city", "state",
            "country", "pin_code", "vehicle_no", "vehicle_parking"};

    public static void register(StandInServer server) {
        server.on("VISITOR-PURPOSE", call -> call.list(UnitIntents.idNames(server.list("visitor_purposes"))));
        server.on("VISITOR-DETAIL", call -> {
            List<Map<String, Object>> visits = server.findAll("visits", "mobile_no", call.slot("mobile_no"));
            call.list(visits.isEmpty() ? visits : Collections.singletonList(view(visits.get(visits.size() - 1))));
        });
        server.on("ADD-VISITOR", call -> {
            Map<String, Object> visit = new LinkedHashMap<String, Object>();
            Map<String, Object> user = call.user();
            if (user != null) {
                List<Map<String, Object>> sites = UnitIntents.siteUnits(server, UnitIntents.userId(call));
                visit.put("gate_user_name", user.get("name"));
                visit.put("customer_name", user.get("name"));
                visit.put("site_name", sites.isEmpty() ? null : sites.get(0).get("site_name"));
            }
            visit.put("gate_pass", call.slot("exit_status") == null);
            visit.put("in_time", server.now());
            visit.put("out_time", 0L);
            visit.put("mobile_no", "");
            visit.put("unit_name", "");
            set(server, call, visit);
            if (visit.get("exit_status") == null) {
                visit.put("exit_status", "IN");
            }
            server.add("visits", visit);
        });
        server.on("MODIFY-VISITOR", call -> {
            Map<String, Object> visit = visit(server, call);
            if (visit != null) {
                set(server, call, visit);
            }
        });
        server.on("DELETE-VISITOR-LOG", call -> {
            Map<String, Object> visit = visit(server, call);
            if (visit != null) {
                server.list("visits").remove(visit);
            }
        });
        server.on("OUT-STATUS", call -> {
            Map<String, Object> visit = visit(server, call);
            if (visit != null) {
                status(server, visit, call.slot("exit_status"));
            }
        });
        server.on("IN-VISITOR", call -> call.list(visits(server, "IN", false)));
        server.on("OUT-VISITOR", call -> call.list(visits(server, "OUT", false)));
        server.on("IN-GATE-PASS-VISITOR", call -> call.list(visits(server, "IN", true)));
        server.on("OUT-GATE-PASS-VISITOR", call -> call.list(visits(server, "OUT", true)));
    }

    /** The visit named by the id slot, or null after answering an error. */
    private static Map<String, Object> visit(StandInServer server, StandInServer.Call call) {
        Map<String, Object> visit = server.find("visits", "id", call.slot("id"));
        if (visit == null) {
            call.error("No visitor log " + call.slot("id"));
        }
        return visit;
    }

    /** Sets the fields the request sends (either form's slot names); absent slots change nothing. */
    private static void set(StandInServer server, StandInServer.Call call, Map<String, Object> visit) {
        for (String field : FIELDS) {
            if (call.slot(field) != null) {
                visit.put(field, call.slot(field));
            }
        }
        String name = call.slot("visitor_name") != null ? call.slot("visitor_name") : call.slot("name");
        if (name != null) {
            visit.put("name", name);
        }
        String unitId = call.slot("unit_id");
        String unitName = call.slot("unit");
        if (unitId != null || unitName != null) {
            Map<String, Object> unit = unitId != null ? server.find("units", "id", unitId) : byName(server.list("units"), unitName);
            visit.put("unit_id", unit != null ? StandInServer.str(unit.get("id")) : unitId);
            visit.put("unit_name", unit != null ? unit.get("name") : unitName == null ? "" : unitName);
            Map<String, Object> owner = unit == null ? null : server.find("users", "id", unit.get("user_id"));
            visit.put("subscriber_name", owner == null ? null : owner.get("name"));
        }
        String purpose = call.slot("purpose");
        if (purpose != null) {
            Map<String, Object> known = server.find("visitor_purposes", "id", purpose);
            if (known == null) {
                known = byName(server.list("visitor_purposes"), purpose);
            }
            visit.put("purpose", known == null ? null : StandInServer.str(known.get("id")));
            visit.put("purpose_value", known == null ? purpose : known.get("name"));
        }
        if (call.slot("exit_status") != null) {
            status(server, visit, call.slot("exit_status"));
        }
    }

    /** Sets the exit status; going OUT sets out_time. */
    private static void status(StandInServer server, Map<String, Object> visit, String status) {
        if ("OUT".equalsIgnoreCase(status) && !"OUT".equalsIgnoreCase(StandInServer.str(visit.get("exit_status")))) {
            visit.put("out_time", server.now());
        }
        visit.put("exit_status", status);
    }

    private static Map<String, Object> byName(List<Map<String, Object>> records, String name) {
        for (Map<String, Object> r : records) {
            if (name != null && name.trim().equalsIgnoreCase(StandInServer.str(r.get("name")))) {
                return r;
            }
        }
        return null;
    }

    /** The visits with that exit status (gate-pass visits only, when asked), latest first. */
    private static List<Map<String, Object>> visits(StandInServer server, String status, boolean gatePass) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> visit : server.list("visits")) {
            if (status.equalsIgnoreCase(StandInServer.str(visit.get("exit_status")))
                    && (!gatePass || Boolean.TRUE.equals(visit.get("gate_pass")))) {
                out.add(0, view(visit));
            }
        }
        return out;
    }

    /** A visit in VisitorLog form. */
    private static Map<String, Object> view(Map<String, Object> visit) {
        Map<String, Object> log = new LinkedHashMap<String, Object>(visit);
        log.remove("gate_pass");
        return log;
    }
}
