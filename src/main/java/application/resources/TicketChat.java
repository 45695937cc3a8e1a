/*
 * One message in a ticket's chat. creation_time is a primitive long, so an unset time reads as 0.
 */
package application.resources;

public class TicketChat {
    private String user_name;
    private String message;
    private long creation_time;

    public String getUser_name() {
        return user_name;
    }

    /**
     * The setters let a caller build a message locally before showing it.
     */
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(long creation_time) {
        this.creation_time = creation_time;
    }
}
