package backend;

import java.util.Map;

/**
 * Stand-in backend module (not part of the app): registering users and logging them in.
 * TSI-REGISTER (slots name, password, mobile_no, email_id) and TSI-CONNECT (slots user, password).
 */
public class AccountIntents {

    public static void register(StandInServer server) {
        server.on("TSI-REGISTER", call -> registerUser(server, call));
        server.on("TSI-CONNECT", call -> connect(server, call));
    }

    static void registerUser(StandInServer server, StandInServer.Call call) {
        String name = trim(call.slot("name"));
        String password = call.slot("password");
        String mobile = trim(call.slot("mobile_no"));
        String email = trim(call.slot("email_id"));
        if (name.isEmpty()) {
            call.error("Please enter your name");
            return;
        }
        if (mobile.isEmpty()) {
            call.error("Please enter your mobile number");
            return;
        }
        if (email.isEmpty()) {
            call.error("Please enter your e-mail id");
            return;
        }
        if (password == null || password.isEmpty()) {
            call.error("Please enter a password");
            return;
        }
        if (server.find("users", "mobile_no", mobile) != null) {
            call.error("Mobile number " + mobile + " is already registered");
            return;
        }
        if (findByEmail(server, email) != null) {
            call.error("E-mail id " + email + " is already registered");
            return;
        }
        Map<String, Object> user = server.add("users", StandInServer.map(
                "name", name,
                "password", password,
                "mobile_no", mobile,
                "email_id", email,
                "user_type", "USER",
                "created", server.now()));
        call.text("Registered " + name + ", please log in");
        call.context(user, null);
    }

    static void connect(StandInServer server, StandInServer.Call call) {
        String login = trim(call.slot("user"));
        String password = call.slot("password");
        Map<String, Object> user = server.find("users", "mobile_no", login);
        if (user == null) {
            user = findByEmail(server, login);
        }
        if (user == null || login.isEmpty() || password == null
                || !password.equals(StandInServer.str(user.get("password")))) {
            call.error("Invalid user or password");
            return;
        }
        call.context(user, server.login(user));
        call.text("Welcome " + StandInServer.str(user.get("name")));
    }

    private static Map<String, Object> findByEmail(StandInServer server, String email) {
        for (Map<String, Object> u : server.list("users")) {
            if (email.equalsIgnoreCase(StandInServer.str(u.get("email_id")))) {
                return u;
            }
        }
        return null;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
