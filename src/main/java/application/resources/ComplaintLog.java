/*
 * One entry in a complaint's history. log_time is a primitive long, so a missing time reads as 0.
 */
package application.resources;

public class ComplaintLog {
    private String log_type;
    private String log_description;
    private String user_name;
    private String action;
    private long log_time;

    public String getLog_type() {
        return log_type;
    }

    public String getLog_description() {
        return log_description;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAction() {
        return action;
    }

    public long getLog_time() {
        return log_time;
    }
}
