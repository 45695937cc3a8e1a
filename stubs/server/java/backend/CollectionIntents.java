package backend;

import static backend.StandInServer.map;
import static backend.StandInServer.str;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in backend module (not part of the app): parking, vehicles and collection logs.
 * BMS-ADD-PARKING / BMS-PARKING, BMS-ADD-VEHICLE / BMS-VEHICLE-LOG, GET-AVAIL-VEHICLE-PARKING (the
 * parkings of each unit beyond the number of vehicles it has), ADD-COLLECTION-LOG,
 * GET-COLLECTION-LOG-PENDING / -COLLECTED, COLLECTED-STATUS, DELETE-COLLECTION-LOG and
 * MODIFY-COLLECTION_LOG. Lists hold the records of the session user's units (all units for a user
 * with none, such as the staff).
 */
public class CollectionIntents {

    /** The form slots of a collection log, stored under the same names (visitor_name as name). */
    static final String[] LOG_SLOTS = {"mobile_no", "visitor_name", "address", "area", "city", "state", "country",
            "pin_code", "vehicle_no", "vehicle_parking", "unit_id", "collection_status", "collection_by",
            "collection_comments", "no_of_packets"};

    public static void register(StandInServer server) {
        server.on("BMS-ADD-PARKING", call -> addToUnit(server, call, "parkings", "car_parking_no", "Parking No."));
        server.on("BMS-PARKING", call -> call.list(ofUnits(server, call, "parkings", "car_parking_no")));
        server.on("BMS-ADD-VEHICLE", call -> addToUnit(server, call, "vehicles", "vehicle_no", "Vehicle No."));
        server.on("BMS-VEHICLE-LOG", call -> call.list(ofUnits(server, call, "vehicles", "vehicle_no")));
        server.on("GET-AVAIL-VEHICLE-PARKING", call -> call.list(availableParkings(server, call)));
        server.on("ADD-COLLECTION-LOG", call -> addLog(server, call));
        server.on("GET-COLLECTION-LOG-PENDING", call -> call.list(logs(server, call, "PENDING")));
        server.on("GET-COLLECTION-LOG-COLLECTED", call -> call.list(logs(server, call, "COLLECTED")));
        server.on("COLLECTED-STATUS", call -> collected(server, call));
        server.on("DELETE-COLLECTION-LOG", call -> {
            Map<String, Object> log = log(server, call);
            if (log != null) {
                server.list("collection_logs").remove(log);
            }
        });
        server.on("MODIFY-COLLECTION_LOG", call -> {
            Map<String, Object> log = log(server, call);
            if (log != null && fill(server, call, log)) {
                // the form is stored whole: a field sent without a value is emptied
                for (String slot : LOG_SLOTS) {
                    if (call.slot(slot) == null) {
                        log.put("visitor_name".equals(slot) ? "name" : slot, null);
                    }
                }
            }
        });
    }

    /** The ids of the units whose records the session user sees. */
    static Set<String> unitIds(StandInServer server, StandInServer.Call call) {
        List<Map<String, Object>> units = server.findAll("units", "user_id", UnitIntents.userId(call));
        Set<String> ids = new HashSet<String>();
        for (Map<String, Object> u : units.isEmpty() ? server.list("units") : units) {
            ids.add(str(u.get("id")));
        }
        return ids;
    }

    /** Stores a parking or vehicle number (field) for the unit of slot unit_id. */
    static void addToUnit(StandInServer server, StandInServer.Call call, String kind, String field, String label) {
        Map<String, Object> unit = server.find("units", "id", call.slot("unit_id"));
        if (unit == null) {
            call.error("Please Select Unit");
        } else if (call.slot(field) == null || call.slot(field).trim().isEmpty()) {
            call.error("Please Type " + label);
        } else {
            server.add(kind, map("id", null, field, call.slot(field).trim(), "unit_id", unit.get("id"),
                    "unit_name", unit.get("name"), "creation_time", call.slot("creation_time")));
        }
    }

    /** [{id, field, unit_name}] of the user's units. */
    static List<Map<String, Object>> ofUnits(StandInServer server, StandInServer.Call call, String kind, String field) {
        Set<String> units = unitIds(server, call);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : server.list(kind)) {
            if (units.contains(str(r.get("unit_id")))) {
                out.add(map("id", r.get("id"), field, r.get(field), "unit_name", r.get("unit_name")));
            }
        }
        return out;
    }

    /** [{id, name}] of the parkings no vehicle takes: a unit's vehicles take its first parkings. */
    static List<Map<String, Object>> availableParkings(StandInServer server, StandInServer.Call call) {
        Set<String> units = unitIds(server, call);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : server.list("parkings")) {
            String unit = str(p.get("unit_id"));
            int taken = server.findAll("vehicles", "unit_id", unit).size();
            int before = 0;
            for (Map<String, Object> q : server.findAll("parkings", "unit_id", unit)) {
                if (q == p) {
                    break;
                }
                before++;
            }
            if (units.contains(unit) && before >= taken) {
                out.add(map("id", p.get("id"), "name", p.get("car_parking_no")));
            }
        }
        return out;
    }

    static void addLog(StandInServer server, StandInServer.Call call) {
        Map<String, Object> log = map("id", null, "collection_status", "PENDING", "collection_time", "0");
        if (fill(server, call, log)) {
            Map<String, Object> user = call.user();
            log.put("gate_user_name", user == null ? null : user.get("name"));
            log.put("creation_time", String.valueOf(server.now()));
            server.add("collection_logs", log);
        }
    }

    /**
     * Copies the request's slots that carry a value into the log (visitor_name as name) and
     * resolves its unit's names; false with the error answered when the unit or mobile number is
     * missing.
     */
    static boolean fill(StandInServer server, StandInServer.Call call, Map<String, Object> log) {
        Map<String, Object> unit = server.find("units", "id", call.slot("unit_id") != null ? call.slot("unit_id") : log.get("unit_id"));
        String mobile = call.slot("mobile_no") != null ? call.slot("mobile_no") : str(log.get("mobile_no"));
        if (unit == null) {
            call.error("Please Select Unit");
            return false;
        }
        if (mobile == null || mobile.isEmpty()) {
            call.error("Please Type Mobile No.");
            return false;
        }
        for (String slot : LOG_SLOTS) {
            if (call.slot(slot) != null) {
                log.put("visitor_name".equals(slot) ? "name" : slot, call.slot(slot));
            }
        }
        Map<String, Object> owner = server.find("users", "id", unit.get("user_id"));
        log.put("unit_name", unit.get("name"));
        log.put("site_name", unit.get("site_name"));
        log.put("subscriber_name", owner == null ? null : owner.get("name"));
        return true;
    }

    /** The logs of the user's units with that status. */
    static List<Map<String, Object>> logs(StandInServer server, StandInServer.Call call, String status) {
        Set<String> units = unitIds(server, call);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> log : server.list("collection_logs")) {
            if (status.equalsIgnoreCase(str(log.get("collection_status"))) && units.contains(str(log.get("unit_id")))) {
                out.add(log);
            }
        }
        return out;
    }

    /** The log of slot id, or null with the error answered. */
    static Map<String, Object> log(StandInServer server, StandInServer.Call call) {
        Map<String, Object> log = server.find("collection_logs", "id", call.slot("id"));
        if (log == null) {
            call.error("No such collection log");
        }
        return log;
    }

    static void collected(StandInServer server, StandInServer.Call call) {
        Map<String, Object> log = log(server, call);
        if (log != null) {
            log.put("collection_status", call.slot("collection_status") == null ? "COLLECTED" : call.slot("collection_status"));
            log.put("collection_time", String.valueOf(server.now()));
        }
    }
}
