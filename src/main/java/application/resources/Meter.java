/*
 * Holds the state of one meter as a plain data object: id and name, a last updated text, current
 * source and cut status, a balance, units, readings and amounts for dg and eb, current load, and
 * total, recharge and invoice amounts, a status and an error value. Unlike the other resource
 * types it does not extend BaseResource, so it has no JSON conversion methods. Setters store
 * values as given, and nothing is computed, checked or kept consistent between fields.
 */
package application.resources;

public class Meter {
    String id;
    String name;
    /**
     * A plain String, so it is never parsed or compared as a time here.
     */
    String last_updated;
    String current_source;
    String cut_status;
    /**
     * The numeric fields are boxed Double, so unset ones are null, and unboxing such a value into
     * a double throws NullPointerException.
     */
    Double balance;
    Double dg_units;
    Double current_load;
    Double eb_units;
    Double dg_reading;
    Double eb_reading;
    Double eb_amount;
    Double dg_amount;
    /**
     * Stored as given, not summed from eb_amount and dg_amount, so the three can disagree.
     */
    Double total_amount;
    Double recharge_amount;
    Double invoice_amount;
    String status;
    /**
     * A boxed Long that stays null until set, unlike a primitive long, which would default to 0.
     */
    Long error;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getError() {
        return error;
    }

    public void setError(Long error) {
        this.error = error;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(String last_updated) {
        this.last_updated = last_updated;
    }

    public String getCurrent_source() {
        return current_source;
    }

    public void setCurrent_source(String current_source) {
        this.current_source = current_source;
    }

    public String getCut_status() {
        return cut_status;
    }

    public void setCut_status(String cut_status) {
        this.cut_status = cut_status;
    }

    /**
     * Returns null when no balance was set, so callers doing arithmetic must check first.
     */
    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Double getDg_units() {
        return dg_units;
    }

    public void setDg_units(Double dg_units) {
        this.dg_units = dg_units;
    }

    public Double getCurrent_load() {
        return current_load;
    }

    public void setCurrent_load(Double current_load) {
        this.current_load = current_load;
    }

    public Double getDg_reading() {
        return dg_reading;
    }

    public void setDg_reading(Double dg_reading) {
        this.dg_reading = dg_reading;
    }

    public Double getEb_reading() {
        return eb_reading;
    }

    public void setEb_reading(Double eb_reading) {
        this.eb_reading = eb_reading;
    }

    public Double getEb_units() {
        return eb_units;
    }

    public void setEb_units(Double eb_units) {
        this.eb_units = eb_units;
    }

    public Double getEb_amount() {
        return eb_amount;
    }

    public void setEb_amount(Double eb_amount) {
        this.eb_amount = eb_amount;
    }

    public Double getDg_amount() {
        return dg_amount;
    }

    public void setDg_amount(Double dg_amount) {
        this.dg_amount = dg_amount;
    }

    public Double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(Double total_amount) {
        this.total_amount = total_amount;
    }
}
