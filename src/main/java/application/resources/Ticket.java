/*
 * A read-only ticket record that extends BaseResource. It holds the category and type as id/name
 * pairs, plus status, priority, description, closing comment, assignee, support engineer phone,
 * customer and customer admin phone, and two times. Every field has a getter and none has a
 * setter.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ticket as the server lists it. The times are milliseconds; 0 means unset.
 */
public class Ticket extends BaseResource {
    /**
     * The category and type each come as an id for lookups and a name for display.
     */
    private String ticket_category_id;
    private String ticket_category_name;
    private String ticket_type_id;
    private String ticket_type_name;
    private String status;
    private String priority;
    private String description;
    private String close_comment;
    private String assign_to_name;
    /**
     * Two phone numbers are kept: the support engineer's and the customer admin's.
     */
    private String support_engg_mobile_no;
    private String customer_name;
    private String customer_admin_mobile_no;
    /**
     * The times are primitive longs, so a caller must compare with 0 to detect a missing time;
     * they are never null.
     */
    private long creation_time;
    private long last_update_time;

    public String getTicket_category_id() {
        return ticket_category_id;
    }

    public String getTicket_category_name() {
        return ticket_category_name;
    }

    public String getTicket_type_id() {
        return ticket_type_id;
    }

    public String getTicket_type_name() {
        return ticket_type_name;
    }

    public String getStatus() {
        return status;
    }

    public String getPriority() {
        return priority;
    }

    public String getDescription() {
        return description;
    }

    public String getClose_comment() {
        return close_comment;
    }

    public String getAssign_to_name() {
        return assign_to_name;
    }

    public String getSupport_engg_mobile_no() {
        return support_engg_mobile_no;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_admin_mobile_no() {
        return customer_admin_mobile_no;
    }

    public long getCreation_time() {
        return creation_time;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        return null;
    }

    @Override
    public void convertJSONObject2Resource(JSONObject object) throws JSONException {

    }
}
