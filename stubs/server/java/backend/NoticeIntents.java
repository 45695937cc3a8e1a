package backend;

import static backend.StandInServer.map;
import static backend.StandInServer.num;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend module (not part of the app): notices and the discussion forum.
 * BMS-ADD-NOTICE (notice_title, notice_description, creation_time), BMS-NOTICE-BOARD (the notices,
 * newest first), BMS-NOTICE-CHAT (notice_board_id), BMS-ADD-NOTICE-CHAT (notice_board_id, message,
 * creation_time); BMS-ADD-DISCUSSION (topic, creation_time), BMS-DISCUSSION-FORUM (the topics, newest
 * first), BMS-DISCUSSION-CHAT (topic_id), BMS-ADD-DISCUSSION-CHAT (topic_id, message, creation_time).
 * The author of what is added is the session's user (customer_name, user_name); chats are answered
 * oldest first.
 */
public class NoticeIntents {

    public static void register(StandInServer server) {
        server.on("BMS-ADD-NOTICE", call -> {
            Map<String, Object> user = user(call);
            if (user != null && required(call, "notice_title", "Please enter the notice title")) {
                server.add("notices", map("notice_title", call.slot("notice_title").trim(),
                        "notice_description", call.slot("notice_description") == null ? "" : call.slot("notice_description"),
                        "creation_time", time(server, call), "customer_name", user.get("name")));
            }
        });
        server.on("BMS-NOTICE-BOARD", call -> {
            if (user(call) != null) {
                call.list(newestFirst(server.list("notices")));
            }
        });
        server.on("BMS-NOTICE-CHAT", call -> chat(server, call, "notices", "notice_board_id", "notice_chats"));
        server.on("BMS-ADD-NOTICE-CHAT", call -> addChat(server, call, "notices", "notice_board_id", "notice_chats"));

        server.on("BMS-ADD-DISCUSSION", call -> {
            Map<String, Object> user = user(call);
            if (user != null && required(call, "topic", "Please enter the topic")) {
                server.add("discussions", map("topic", call.slot("topic").trim(),
                        "creation_time", time(server, call), "customer_name", user.get("name")));
            }
        });
        server.on("BMS-DISCUSSION-FORUM", call -> {
            if (user(call) != null) {
                List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> d : newestFirst(server.list("discussions"))) {
                    topics.add(map("id", d.get("id"), "topic", d.get("topic"), "customer_name", d.get("customer_name")));
                }
                call.list(topics);
            }
        });
        server.on("BMS-DISCUSSION-CHAT", call -> chat(server, call, "discussions", "topic_id", "discussion_chats"));
        server.on("BMS-ADD-DISCUSSION-CHAT", call -> addChat(server, call, "discussions", "topic_id", "discussion_chats"));
    }

    /** The session's user, or null after answering the error. */
    static Map<String, Object> user(StandInServer.Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            call.error("Please log in first");
        }
        return user;
    }

    static boolean required(StandInServer.Call call, String slot, String error) {
        if (call.slot(slot) == null || call.slot(slot).trim().isEmpty()) {
            call.error(error);
            return false;
        }
        return true;
    }

    /** The creation_time the app sent (milliseconds), or the server's time when it sent none. */
    static long time(StandInServer server, StandInServer.Call call) {
        String t = call.slot("creation_time");
        return t != null && t.matches("\\d{1,18}") ? Long.parseLong(t) : server.now();
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> records) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(records);
        Collections.reverse(out);
        out.sort((a, b) -> Double.compare(num(b.get("creation_time")), num(a.get("creation_time"))));
        return out;
    }

    /** The record of kind whose id the slot names, or null after answering the error. */
    static Map<String, Object> parent(StandInServer server, StandInServer.Call call, String kind, String slot) {
        Map<String, Object> parent = server.find(kind, "id", call.slot(slot));
        if (parent == null) {
            call.error("No such " + ("notices".equals(kind) ? "notice" : "topic") + ": " + call.slot(slot));
        }
        return parent;
    }

    /** The messages of one notice or topic as [{message, user_name, creation_time}], oldest first. */
    static void chat(StandInServer server, StandInServer.Call call, String kind, String slot, String chats) {
        if (user(call) == null || parent(server, call, kind, slot) == null) {
            return;
        }
        List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : server.findAll(chats, slot, call.slot(slot))) {
            messages.add(map("message", c.get("message"), "user_name", c.get("user_name"), "creation_time", c.get("creation_time")));
        }
        messages.sort((a, b) -> Double.compare(num(a.get("creation_time")), num(b.get("creation_time"))));
        call.list(messages);
    }

    static void addChat(StandInServer server, StandInServer.Call call, String kind, String slot, String chats) {
        Map<String, Object> user = user(call);
        if (user == null || parent(server, call, kind, slot) == null || !required(call, "message", "Please Write Message")) {
            return;
        }
        server.add(chats, map(slot, call.slot(slot), "message", call.slot("message"),
                "user_name", user.get("name"), "creation_time", time(server, call)));
    }
}
