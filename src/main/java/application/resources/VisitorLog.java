/*
 * Holds one visitor log entry: the gate user, purpose, visitor details and address, the unit and
 * unit group visited, site and customer names, vehicle details, entry and exit times, exit status
 * and subscriber name. It extends BaseResource and overrides the id and name accessors to read and
 * write the id and name fields it inherits. Its own fields are private and reachable only through
 * the getters and setters, which store values as given without checks.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorLog extends BaseResource {
    private String gate_user_name;
    private String purpose;
    /**
     * Stored as free text, with no format or length check.
     */
    private String mobile_no;
    private String visitor_type;
    private String address;
    private String area;
    private String city;
    private String state;
    private String country;
    /**
     * pin_code is a String, so leading zeros are kept.
     */
    private String pin_code;
    /**
     * unit_id and unit_name are separate values, and setting one does not update the other.
     */
    private String unit_id;
    private String unit_name;
    private String unit_group_name;
    private String vehicle_parking;
    private String site_name;
    private String customer_name;
    /**
     * A primitive long, so an unset entry time reads as 0 rather than null, and callers cannot
     * tell a missing time from 0.
     */
    private long in_time;
    /**
     * exit_status is a separate String, not derived from whether out_time is nonzero.
     */
    private String exit_status;
    private String subscriber_name;
    /**
     * As with in_time, this is 0 when never set, so an entry with no recorded exit returns 0 from
     * getOut_time.
     */
    private long out_time;
    /**
     * Kept apart from purpose: each has its own getter and setter, and neither is derived from the
     * other.
     */
    private String purpose_value;
    private String vehicle_no;
    private String unit_id_str;

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    /**
     * Reads the inherited id field directly, so callers using a BaseResource reference get this
     * override.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Writes the inherited name field with no trimming or null check.
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getGate_user_name() {
        return gate_user_name;
    }

    public void setGate_user_name(String gate_user_name) {
        this.gate_user_name = gate_user_name;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getVisitor_type() {
        return visitor_type;
    }

    public void setVisitor_type(String visitor_type) {
        this.visitor_type = visitor_type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPin_code() {
        return pin_code;
    }

    public void setPin_code(String pin_code) {
        this.pin_code = pin_code;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getUnit_group_name() {
        return unit_group_name;
    }

    public void setUnit_group_name(String unit_group_name) {
        this.unit_group_name = unit_group_name;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public String getVehicle_parking() {
        return vehicle_parking;
    }

    public void setVehicle_parking(String vehicle_parking) {
        this.vehicle_parking = vehicle_parking;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public long getIn_time() {
        return in_time;
    }

    /**
     * Accepts any long, including negative values, and does not check it against out_time.
     */
    public void setIn_time(long in_time) {
        this.in_time = in_time;
    }

    public String getExit_status() {
        return exit_status;
    }

    public void setExit_status(String exit_status) {
        this.exit_status = exit_status;
    }

    public String getSubscriber_name() {
        return subscriber_name;
    }

    public void setSubscriber_name(String subscriber_name) {
        this.subscriber_name = subscriber_name;
    }

    public long getOut_time() {
        return out_time;
    }

    public void setOut_time(long out_time) {
        this.out_time = out_time;
    }

    public String getPurpose_value() {
        return purpose_value;
    }

    public void setPurpose_value(String purpose_value) {
        this.purpose_value = purpose_value;
    }

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        return null;
    }

    @Override
    public void convertJSONObject2Resource(JSONObject object) throws JSONException {

    }
}
