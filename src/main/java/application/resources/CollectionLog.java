/*
 * A read-only record of one collection log entry. Apart from the inherited id and name, every
 * field is a String with a getter and no setter. The fields cover the visitor's contact and
 * address, the unit, site and customer, the gate user, and the collection status, who collected,
 * comments, packet count and time.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A collection log as the server lists it. collection_time is kept as text: callers parse it
 * with Long.parseLong.
 */
public class CollectionLog extends BaseResource {
    private String mobile_no;
    private String visitor_type;
    private String address;
    private String area;
    private String city;
    private String state;
    private String country;
    private String pin_code;
    private String vehicle_no;
    /**
     * unit_id and unit_name come as a pair: the id identifies the unit and the name is for
     * display.
     */
    private String unit_id;
    private String unit_name;
    private String unit_group_name;
    private String subscriber_name;
    private String site_name;
    private String customer_name;
    private String gate_user_name;
    private String collection_status;
    private String collection_by;
    private String collection_comments;
    /**
     * The packet count is text too, so a caller must parse it before using it as a number.
     */
    private String no_of_packets;
    /**
     * The time is a string of digits. Long.parseLong throws NumberFormatException if the value is
     * null or is not a plain integer.
     */
    private String collection_time;

    public String getMobile_no() {
        return mobile_no;
    }

    public String getVisitor_type() {
        return visitor_type;
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPin_code() {
        return pin_code;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public String getUnit_group_name() {
        return unit_group_name;
    }

    public String getSubscriber_name() {
        return subscriber_name;
    }

    public String getSite_name() {
        return site_name;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getGate_user_name() {
        return gate_user_name;
    }

    public String getCollection_status() {
        return collection_status;
    }

    public String getCollection_by() {
        return collection_by;
    }

    public String getCollection_comments() {
        return collection_comments;
    }

    public String getNo_of_packets() {
        return no_of_packets;
    }

    /**
     * Returns the raw text; for example "1700000000000" parses to the long 1700000000000.
     */
    public String getCollection_time() {
        return collection_time;
    }

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        return null;
    }

    @Override
    public void convertJSONObject2Resource(JSONObject object) throws JSONException {

    }
}
