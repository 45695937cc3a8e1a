/*
 * Plain holder of one visitor's details, all as strings that stay null until set; nothing is
 * checked, trimmed or converted, so a mobile number or pin code keeps exactly the text it was
 * given, leading zeros included.
 */
package application.resources;

/**
 * The visitor card carried as JSON in a gate-pass QR code.
 */
public class VCard {
    /**
     * Kind of visitor as free text; no fixed set of values is enforced here.
     */
    private String visitor_type;
    private String mobile_no;
    /**
     * Name as one string; it is not split into first and last names.
     */
    private String visitor_name;
    private String email;
    private String address;
    private String area;
    private String city;
    private String state;
    private String country;
    private String pin_code;
    private String vehicle_no;
    /**
     * Purpose of the visit as given; whether it holds a word or a code is up to whoever fills it.
     */
    private String purpose;
    /**
     * The unit visited, held as one string rather than as a linked unit resource.
     */
    private String unit;

    public String getVisitor_type() {
        return visitor_type;
    }

    public void setVisitor_type(String visitor_type) {
        this.visitor_type = visitor_type;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getVisitor_name() {
        return visitor_name;
    }

    public void setVisitor_name(String visitor_name) {
        this.visitor_name = visitor_name;
    }

    public String getEmail() {
        return email;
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

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
