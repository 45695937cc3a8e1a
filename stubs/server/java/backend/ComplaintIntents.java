package backend;

import static backend.StandInServer.map;
import static backend.StandInServer.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend module (not part of the app): complaints. Categories, types and service staff
 * come from the seed. BMS-COMPLAINT-CATEGORY, BMS-COMPLAINT-TYPE and BMS-SERVICE-STAFF (by
 * complaint_category_id), BMS-ADD-NEW-COMPLAINT (a complaint of the session's user, stored with the
 * names of its unit, category, type and staff), BMS-COMPLAINT-OPEN (status not CLOSE),
 * BMS-COMPLAINT-CLOSE (status CLOSE), BMS-COMPLAINT-MODIFY (a slot without value leaves its field),
 * BMS-COMPLAINT-LOG, BMS-COMPLAINT-CHAT and BMS-ADD-COMPLAINT-CHAT (complaint_id). Every change of
 * a complaint writes a log entry. A user sees his own complaints, the staff and admin all.
 */
public class ComplaintIntents {

    static final String CLOSE = "CLOSE";

    public static void register(StandInServer server) {
        server.on("BMS-COMPLAINT-CATEGORY", call -> call.list(UnitIntents.idNames(server.list("complaint_categories"))));
        server.on("BMS-COMPLAINT-TYPE", call -> call.list(UnitIntents.idNames(
                server.findAll("complaint_types", "complaint_category_id", call.slot("complaint_category_id")))));
        server.on("BMS-SERVICE-STAFF", call -> call.list(UnitIntents.idNames(
                server.findAll("service_staff", "complaint_category_id", call.slot("complaint_category_id")))));
        server.on("BMS-ADD-NEW-COMPLAINT", call -> add(server, call));
        server.on("BMS-COMPLAINT-OPEN", call -> complaints(server, call, false));
        server.on("BMS-COMPLAINT-CLOSE", call -> complaints(server, call, true));
        server.on("BMS-COMPLAINT-MODIFY", call -> modify(server, call));
        server.on("BMS-COMPLAINT-LOG", call -> call.list(server.findAll("complaint_logs", "complaint_id", call.slot("complaint_id"))));
        server.on("BMS-COMPLAINT-CHAT", call -> call.list(server.findAll("complaint_chats", "complaint_id", call.slot("complaint_id"))));
        server.on("BMS-ADD-COMPLAINT-CHAT", call -> addChat(server, call));
    }

    static void add(StandInServer server, StandInServer.Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            call.error("Please log in");
            return;
        }
        Map<String, Object> complaint = map("customer_id", str(user.get("id")), "customer_name", str(user.get("name")));
        if (!setKind(server, call, complaint, call.slot("unit_id"), call.slot("complaint_category_id"),
                call.slot("complaint_type_id"), call.slot("assign_to_id"))) {
            return;
        }
        complaint.put("status", call.slot("status"));
        complaint.put("priority", call.slot("priority"));
        complaint.put("description", call.slot("complaint_description"));
        complaint.put("close_comment", call.slot("close_comment"));
        String created = call.slot("creation_time");
        complaint.put("creation_time", created == null ? server.now() : Long.parseLong(created));
        complaint.put("last_update_time", server.now());
        server.add("complaints", complaint);
        log(server, call, complaint, "ADD", "Complaint raised with status " + complaint.get("status")
                + ", assigned to " + complaint.get("assign_to_name"));
    }

    /**
     * Sets the unit, category, type and staff ids of a complaint with their names (and the staff's
     * mobile number); false, with the error answered, when one is unknown or not of the category.
     */
    static boolean setKind(StandInServer server, StandInServer.Call call, Map<String, Object> complaint,
                           String unitId, String categoryId, String typeId, String staffId) {
        Map<String, Object> unit = server.find("units", "id", unitId);
        Map<String, Object> category = server.find("complaint_categories", "id", categoryId);
        Map<String, Object> type = server.find("complaint_types", "id", typeId);
        Map<String, Object> staff = server.find("service_staff", "id", staffId);
        if (unitId != null && unit == null) {
            call.error("Unknown unit " + unitId);
        } else if (category == null) {
            call.error("Unknown complaint category " + categoryId);
        } else if (type == null || !categoryId.equals(str(type.get("complaint_category_id")))) {
            call.error("Unknown complaint type " + typeId + " for " + category.get("name"));
        } else if (staff == null || !categoryId.equals(str(staff.get("complaint_category_id")))) {
            call.error("Unknown service staff " + staffId + " for " + category.get("name"));
        } else {
            complaint.put("unit_id", unitId);
            complaint.put("unit_name", unit == null ? null : str(unit.get("name")));
            complaint.put("complaint_category_id", categoryId);
            complaint.put("complaint_category_name", str(category.get("name")));
            complaint.put("complaint_type_id", typeId);
            complaint.put("complaint_type_name", str(type.get("name")));
            complaint.put("assign_to_id", staffId);
            complaint.put("assign_to_name", str(staff.get("name")));
            complaint.put("service_men_mobile_no", str(staff.get("mobile_no")));
            return true;
        }
        return false;
    }

    static void complaints(StandInServer server, StandInServer.Call call, boolean closed) {
        Map<String, Object> user = call.user();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : server.list("complaints")) {
            boolean mine = user != null && (!"USER".equals(str(user.get("user_type")))
                    || str(user.get("id")).equals(str(c.get("customer_id"))));
            if (mine && closed == CLOSE.equals(c.get("status"))) {
                out.add(c);
            }
        }
        call.list(out);
    }

    static void modify(StandInServer server, StandInServer.Call call) {
        Map<String, Object> complaint = server.find("complaints", "id", call.slot("id"));
        if (complaint == null) {
            call.error("No complaint " + call.slot("id"));
            return;
        }
        String[] kind = {"unit_id", "complaint_category_id", "complaint_type_id", "assign_to_id"};
        String[] ids = new String[kind.length];
        boolean moved = false;
        for (int i = 0; i < kind.length; i++) {
            ids[i] = call.slot(kind[i]) != null ? call.slot(kind[i]) : str(complaint.get(kind[i]));
            moved |= ids[i] != null && !ids[i].equals(complaint.get(kind[i]));
        }
        StringBuilder what = new StringBuilder();
        if (moved) {
            String old = complaint.get("unit_name") + "/" + complaint.get("complaint_category_name") + "/"
                    + complaint.get("complaint_type_name") + "/" + complaint.get("assign_to_name");
            if (!setKind(server, call, complaint, ids[0], ids[1], ids[2], ids[3])) {
                return;
            }
            what.append("unit/category/type/staff ").append(old).append(" changed to ").append(complaint.get("unit_name"))
                    .append('/').append(complaint.get("complaint_category_name")).append('/')
                    .append(complaint.get("complaint_type_name")).append('/').append(complaint.get("assign_to_name")).append("; ");
        }
        TicketIntents.change(complaint, "status", call.slot("status"), what);
        TicketIntents.change(complaint, "priority", call.slot("priority"), what);
        TicketIntents.change(complaint, "description", call.slot("complaint_description"), what);
        TicketIntents.change(complaint, "close_comment", call.slot("close_comment"), what);
        complaint.put("last_update_time", server.now());
        log(server, call, complaint, "MODIFY", what.length() == 0 ? "Nothing changed" : what.substring(0, what.length() - 2));
    }

    static void addChat(StandInServer server, StandInServer.Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            call.error("Please log in");
            return;
        }
        if (server.find("complaints", "id", call.slot("complaint_id")) == null) {
            call.error("No complaint " + call.slot("complaint_id"));
            return;
        }
        String created = call.slot("creation_time");
        server.add("complaint_chats", map("complaint_id", call.slot("complaint_id"), "message", call.slot("message"),
                "user_name", str(user.get("name")), "creation_time", created == null ? server.now() : Long.parseLong(created)));
    }

    static void log(StandInServer server, StandInServer.Call call, Map<String, Object> complaint, String action, String description) {
        Map<String, Object> user = call.user();
        server.add("complaint_logs", map("complaint_id", str(complaint.get("id")), "log_type", "COMPLAINT",
                "log_description", description, "user_name", user == null ? "" : str(user.get("name")),
                "log_time", complaint.get("last_update_time"), "action", action));
    }
}
