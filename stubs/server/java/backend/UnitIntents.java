package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend module (not part of the app): the building's units.
 * BMS-SUBSCRIBER-UNIT (the session user's units) and BMS-CUSTOMER-SITE-UNIT (the units of the
 * sites where the session user has a unit; all units for a user with none, such as the staff).
 */
public class UnitIntents {

    public static void register(StandInServer server) {
        server.on("BMS-SUBSCRIBER-UNIT", call -> call.list(idNames(server.findAll("units", "user_id", userId(call)))));
        server.on("BMS-CUSTOMER-SITE-UNIT", call -> call.list(idNames(siteUnits(server, userId(call)))));
    }

    static String userId(StandInServer.Call call) {
        Map<String, Object> user = call.user();
        return user == null ? null : StandInServer.str(user.get("id"));
    }

    static List<Map<String, Object>> siteUnits(StandInServer server, String userId) {
        List<Map<String, Object>> own = server.findAll("units", "user_id", userId);
        if (own.isEmpty()) {
            return server.list("units");
        }
        List<Map<String, Object>> units = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> unit : server.list("units")) {
            for (Map<String, Object> mine : own) {
                if (StandInServer.str(unit.get("site_id")).equals(StandInServer.str(mine.get("site_id")))) {
                    units.add(unit);
                    break;
                }
            }
        }
        return units;
    }

    /** Records as [{id, name}]. */
    static List<Map<String, Object>> idNames(List<Map<String, Object>> records) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : records) {
            out.add(StandInServer.map("id", r.get("id"), "name", r.get("name")));
        }
        return out;
    }
}
