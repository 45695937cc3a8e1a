/*
 * Holds one condition attached to a form block as nine optional String values: user type, resource
 * action, action, a possible value, a query reference split into id, resource and application, its
 * args, and an application. No value is parsed or checked here, and every field is null until its
 * setter runs.
 */
package application.parser;

public class UIResourceBlockCondition {
    String user_type;
    String resource_action;
    String action;
    String possible_value;
    /**
     * query_id, query_resource and query_application are set independently, and nothing here
     * requires all three together.
     */
    String query_id;
    String query_resource;
    String query_application;
    /**
     * Kept as raw text with no splitting.
     */
    String args;
    String application;

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getResource_action() {
        return resource_action;
    }

    public void setResource_action(String resource_action) {
        this.resource_action = resource_action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPossible_value() {
        return possible_value;
    }

    public void setPossible_value(String possible_value) {
        this.possible_value = possible_value;
    }

    public String getQuery_id() {
        return query_id;
    }

    public void setQuery_id(String query_id) {
        this.query_id = query_id;
    }

    public String getQuery_resource() {
        return query_resource;
    }

    public void setQuery_resource(String query_resource) {
        this.query_resource = query_resource;
    }

    public String getQuery_application() {
        return query_application;
    }

    public void setQuery_application(String query_application) {
        this.query_application = query_application;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }
}
