/*
 * Holds the data source settings of a form field: a parent context flag, a parent field name, a
 * query id, a resource name and an IdValue array, none of which is checked or required.
 */
package application.parser;

public class UIResourceFormFieldDataSource {
    /**
     * Boxed, so an unset value is null rather than false.
     */
    Boolean parent_context;
    String parent_field;
    String query_id;
    String resource;
    /**
     * Stored and returned by reference, not copied.
     */
    IdValue[] possible_value;

    public Boolean getParent_context() {
        return parent_context;
    }

    public String getParent_field() {
        return parent_field;
    }

    public void setParent_field(String parent_field) {
        this.parent_field = parent_field;
    }

    public void setParent_context(Boolean parent_context) {
        this.parent_context = parent_context;
    }

    public String getQuery_id() {
        return query_id;
    }

    public void setQuery_id(String query_id) {
        this.query_id = query_id;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public IdValue[] getPossible_value() {
        return possible_value;
    }

    public void setPossible_value(IdValue[] possible_value) {
        this.possible_value = possible_value;
    }
}
