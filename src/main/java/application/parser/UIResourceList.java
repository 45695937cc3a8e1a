/*
 * Holds a UIResource list as an array of UIResourceListField entries, kept by reference.
 */
package application.parser;

public class UIResourceList {
    UIResourceListField[] fields;

    public UIResourceListField[] getFields() {
        return fields;
    }

    public void setFields(UIResourceListField[] fields) {
        this.fields = fields;
    }
}
