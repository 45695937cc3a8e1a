/*
 * Resource type extending BaseResource that adds a ticket_category_id String and a boxed Long
 * error field, both null until set, and overrides the two JSON conversion methods.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketType extends BaseResource {
    /**
     * A plain String, and nothing here checks what it refers to.
     */
    String ticket_category_id;
    Long error;

    public String getTicket_category_id() {
        return ticket_category_id;
    }

    public void setTicket_category_id(String ticket_category_id) {
        this.ticket_category_id = ticket_category_id;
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
