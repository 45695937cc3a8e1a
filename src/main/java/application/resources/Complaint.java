/*
 * A read-only complaint record that extends BaseResource. It holds the unit, category and type as
 * id/name pairs, plus the assignee, the service man's phone, status, priority, description,
 * closing comment and customer. Every added field is a String with a getter only.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class Complaint extends BaseResource {
    private String unit_id;
    private String unit_name;
    /**
     * The category and type each come as an id for lookups and a name for display.
     */
    private String complaint_category_id;
    private String complaint_category_name;
    private String complaint_type_id;
    private String complaint_type_name;
    /**
     * assign_to_id and assign_to_name identify the staff member the complaint is assigned to.
     */
    private String assign_to_id;
    private String assign_to_name;
    private String service_men_mobile_no;
    private String status;
    private String priority;
    private String description;
    /**
     * close_comment is the text written when the complaint is closed.
     */
    private String close_comment;
    private String customer_name;

    public String getUnit_id() {
        return unit_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public String getComplaint_category_id() {
        return complaint_category_id;
    }

    public String getComplaint_category_name() {
        return complaint_category_name;
    }

    public String getComplaint_type_id() {
        return complaint_type_id;
    }

    public String getComplaint_type_name() {
        return complaint_type_name;
    }

    public String getAssign_to_id() {
        return assign_to_id;
    }

    public String getAssign_to_name() {
        return assign_to_name;
    }

    public String getService_men_mobile_no() {
        return service_men_mobile_no;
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

    public String getCustomer_name() {
        return customer_name;
    }

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        return null;
    }

    @Override
    public void convertJSONObject2Resource(JSONObject object) throws JSONException {

    }
}
