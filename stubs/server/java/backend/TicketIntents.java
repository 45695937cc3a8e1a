package backend;

import static backend.StandInServer.map;
import static backend.StandInServer.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend module (not part of the app): tickets. Categories, types and support engineers
 * come from the seed; a ticket belongs to the session's user (its customer) and is assigned to the
 * first support engineer of its category. BMS_GET_TICKET_CAT, BMS_GET_TICKET_TYPE
 * (ticket_category_id), BMS-ADD-NEW-TICKET, BMS-GET-OPEN-TICKET (status not CLOSE),
 * BMS-GET-CLOSE-TICKET (status CLOSE), BMS-CLOSE_TICKET, BMS-DELETE_TICKET, BMS-MODIFY-TICKET (a slot
 * without value leaves its field), BMS-TICKET-LOG, BMS-TICKET-CHAT and BMS-ADD-TICKET-CHAT (ticket_id).
 * Every change of a ticket writes a log entry. A user sees his own tickets, the staff and admin all.
 */
public class TicketIntents {

    static final String CLOSE = "CLOSE";

    public static void register(StandInServer server) {
        server.on("BMS_GET_TICKET_CAT", call -> call.list(UnitIntents.idNames(server.list("ticket_categories"))));
        server.on("BMS_GET_TICKET_TYPE", call -> call.list(server.findAll("ticket_types", "ticket_category_id", call.slot("ticket_category_id"))));
        server.on("BMS-ADD-NEW-TICKET", call -> add(server, call));
        server.on("BMS-GET-OPEN-TICKET", call -> tickets(server, call, false));
        server.on("BMS-GET-CLOSE-TICKET", call -> tickets(server, call, true));
        server.on("BMS-CLOSE_TICKET", call -> close(server, call));
        server.on("BMS-DELETE_TICKET", call -> delete(server, call));
        server.on("BMS-MODIFY-TICKET", call -> modify(server, call));
        server.on("BMS-TICKET-LOG", call -> call.list(server.findAll("ticket_logs", "ticket_id", call.slot("ticket_id"))));
        server.on("BMS-TICKET-CHAT", call -> call.list(server.findAll("ticket_chats", "ticket_id", call.slot("ticket_id"))));
        server.on("BMS-ADD-TICKET-CHAT", call -> addChat(server, call));
    }

    static void add(StandInServer server, StandInServer.Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            call.error("Please log in");
            return;
        }
        Map<String, Object> ticket = map("customer_id", user.get("id"));
        if (!setKind(server, call, ticket, call.slot("ticket_category_id"), call.slot("ticket_type_id"))) {
            return;
        }
        ticket.put("status", text(call.slot("status")));
        ticket.put("priority", text(call.slot("priority")));
        ticket.put("description", text(call.slot("ticket_description")));
        ticket.put("close_comment", text(call.slot("close_comment")));
        Map<String, Object> engineer = server.find("support_engineers", "ticket_category_id", ticket.get("ticket_category_id"));
        ticket.put("assign_to_name", engineer == null ? "" : str(engineer.get("name")));
        ticket.put("support_engg_mobile_no", engineer == null ? "" : str(engineer.get("mobile_no")));
        ticket.put("customer_name", str(user.get("name")));
        ticket.put("customer_admin_mobile_no", str(user.get("mobile_no")));
        String created = call.slot("creation_time");
        ticket.put("creation_time", created == null ? server.now() : Long.parseLong(created));
        ticket.put("last_update_time", server.now());
        server.add("tickets", ticket);
        log(server, call, ticket, "ADD", "Ticket raised with status " + ticket.get("status") + ", assigned to " + ticket.get("assign_to_name"));
    }

    /** Sets the category and type ids and names of a ticket; false (with the error answered) when unknown. */
    static boolean setKind(StandInServer server, StandInServer.Call call, Map<String, Object> ticket, String categoryId, String typeId) {
        Map<String, Object> category = server.find("ticket_categories", "id", categoryId);
        Map<String, Object> type = server.find("ticket_types", "id", typeId);
        if (category == null) {
            call.error("Unknown ticket category " + categoryId);
            return false;
        }
        if (type == null || !categoryId.equals(str(type.get("ticket_category_id")))) {
            call.error("Unknown ticket type " + typeId + " for " + category.get("name"));
            return false;
        }
        ticket.put("ticket_category_id", categoryId);
        ticket.put("ticket_category_name", str(category.get("name")));
        ticket.put("ticket_type_id", typeId);
        ticket.put("ticket_type_name", str(type.get("name")));
        return true;
    }

    static void tickets(StandInServer server, StandInServer.Call call, boolean closed) {
        Map<String, Object> user = call.user();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : server.list("tickets")) {
            boolean mine = user != null && ("USER".equals(str(user.get("user_type")))
                    ? str(user.get("id")).equals(str(t.get("customer_id"))) : true);
            if (mine && closed == CLOSE.equals(t.get("status"))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(t);
                row.remove("customer_id");
                out.add(row);
            }
        }
        call.list(out);
    }

    static Map<String, Object> ticket(StandInServer server, StandInServer.Call call) {
        Map<String, Object> ticket = server.find("tickets", "id", call.slot("id"));
        if (ticket == null) {
            call.error("No ticket " + call.slot("id"));
        }
        return ticket;
    }

    static void close(StandInServer server, StandInServer.Call call) {
        Map<String, Object> ticket = ticket(server, call);
        if (ticket != null) {
            StringBuilder what = new StringBuilder();
            change(ticket, "status", call.slot("status"), what);
            ticket.put("last_update_time", server.now());
            log(server, call, ticket, "CLOSE", what.length() == 0 ? "Nothing changed" : what.substring(0, what.length() - 2));
        }
    }

    static void delete(StandInServer server, StandInServer.Call call) {
        Map<String, Object> ticket = ticket(server, call);
        if (ticket != null) {
            server.list("tickets").remove(ticket);
            ticket.put("last_update_time", server.now());
            log(server, call, ticket, "DELETE", "Ticket deleted");
        }
    }

    static void modify(StandInServer server, StandInServer.Call call) {
        Map<String, Object> ticket = ticket(server, call);
        if (ticket == null) {
            return;
        }
        String category = call.slot("ticket_category_id") != null ? call.slot("ticket_category_id") : str(ticket.get("ticket_category_id"));
        String type = call.slot("ticket_type_id") != null ? call.slot("ticket_type_id") : str(ticket.get("ticket_type_id"));
        StringBuilder what = new StringBuilder();
        if (!category.equals(ticket.get("ticket_category_id")) || !type.equals(ticket.get("ticket_type_id"))) {
            String old = ticket.get("ticket_category_name") + "/" + ticket.get("ticket_type_name");
            if (!setKind(server, call, ticket, category, type)) {
                return;
            }
            what.append("type ").append(old).append(" changed to ")
                    .append(ticket.get("ticket_category_name")).append('/').append(ticket.get("ticket_type_name")).append("; ");
        }
        change(ticket, "status", call.slot("status"), what);
        change(ticket, "priority", call.slot("priority"), what);
        change(ticket, "description", call.slot("ticket_description"), what);
        change(ticket, "close_comment", call.slot("close_comment"), what);
        ticket.put("last_update_time", server.now());
        log(server, call, ticket, "MODIFY", what.length() == 0 ? "Nothing changed" : what.substring(0, what.length() - 2));
    }

    /** Sets a field to a sent value and notes the change; a slot without value leaves the field (also for complaints). */
    static void change(Map<String, Object> ticket, String field, String value, StringBuilder what) {
        if (value != null && !value.equals(ticket.get(field))) {
            what.append(field).append(' ').append(ticket.get(field)).append(" changed to ").append(value).append("; ");
            ticket.put(field, value);
        }
    }

    static void addChat(StandInServer server, StandInServer.Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            call.error("Please log in");
            return;
        }
        if (server.find("tickets", "id", call.slot("ticket_id")) == null) {
            call.error("No ticket " + call.slot("ticket_id"));
            return;
        }
        String created = call.slot("creation_time");
        server.add("ticket_chats", map("ticket_id", call.slot("ticket_id"), "message", text(call.slot("message")),
                "user_name", str(user.get("name")), "creation_time", created == null ? server.now() : Long.parseLong(created)));
    }

    static void log(StandInServer server, StandInServer.Call call, Map<String, Object> ticket, String action, String description) {
        Map<String, Object> user = call.user();
        server.add("ticket_logs", map("ticket_id", str(ticket.get("id")), "log_type", "TICKET",
                "log_description", description, "user_name", user == null ? "" : str(user.get("name")),
                "log_time", ticket.get("last_update_time"), "action", action));
    }

    static String text(String s) {
        return s == null ? "" : s;
    }
}
