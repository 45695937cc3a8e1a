/*
 * A single mutable item type with fields for several kinds of rows: chat, gateway, meter, activity
 * and section. A caller sets only the fields its kind uses and reads them back through the
 * getters; every field it leaves alone stays null. The id and name come from BaseResource.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * General item of the home screen: a chat row (name, type, title), a gateway, a meter, a school
 * activity or the section stored in GlobalData. The numbers are boxed, so unset ones are null.
 */
public class C4tObject extends BaseResource {
    /**
     * Title and type are what a chat row shows.
     */
    private String title;
    private String type;
    private String description;
    private String status;
    /**
     * The date fields hold preformatted text, so no parsing happens here.
     */
    private String activity_date_str;
    private String notice_date_str;
    private String date_str;
    /**
     * last_updated is kept as text, not as a number of milliseconds.
     */
    private String last_updated;
    private String cut_status;
    private String current_source;
    /**
     * The readings are boxed, so null means the value was never set. Assigning the result of a
     * getter to a primitive double throws NullPointerException in that case.
     */
    private Double balance;
    private Double eb_reading;
    private Double dg_reading;
    private Double current_load;
    private Double invoice_amount;
    private Double recharge_amount;
    /**
     * error is a boxed Long and is null until setError is called.
     */
    private Long error;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * description has a setter but no getter in this class, so it can be written but not read
     * back.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActivity_date_str() {
        return activity_date_str;
    }

    public void setActivity_date_str(String activity_date_str) {
        this.activity_date_str = activity_date_str;
    }

    public String getNotice_date_str() {
        return notice_date_str;
    }

    public void setNotice_date_str(String notice_date_str) {
        this.notice_date_str = notice_date_str;
    }

    public String getDate_str() {
        return date_str;
    }

    public void setDate_str(String date_str) {
        this.date_str = date_str;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(String last_updated) {
        this.last_updated = last_updated;
    }

    public String getCut_status() {
        return cut_status;
    }

    public void setCut_status(String cut_status) {
        this.cut_status = cut_status;
    }

    public String getCurrent_source() {
        return current_source;
    }

    public void setCurrent_source(String current_source) {
        this.current_source = current_source;
    }

    /**
     * May return null; check it before doing arithmetic or unboxing.
     */
    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Double getEb_reading() {
        return eb_reading;
    }

    public void setEb_reading(Double eb_reading) {
        this.eb_reading = eb_reading;
    }

    public Double getDg_reading() {
        return dg_reading;
    }

    public void setDg_reading(Double dg_reading) {
        this.dg_reading = dg_reading;
    }

    public Double getCurrent_load() {
        return current_load;
    }

    public void setCurrent_load(Double current_load) {
        this.current_load = current_load;
    }

    public Double getInvoice_amount() {
        return invoice_amount;
    }

    public void setInvoice_amount(Double invoice_amount) {
        this.invoice_amount = invoice_amount;
    }

    public Double getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(Double recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public Long getError() {
        return error;
    }

    public void setError(Long error) {
        this.error = error;
    }

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        return null;
    }

    @Override
    public void convertJSONObject2Resource(JSONObject object) throws JSONException {

    }
}
