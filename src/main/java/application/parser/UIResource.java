/*
 * Describes one UI resource as parsed configuration: flags for customer awareness and for whether
 * add, modify and delete are required, a menu context, a display name and decorator, a form made
 * of blocks, a list made of fields, filters, dependent UIs, and table or tile display flags. Every
 * member is a plain field with a getter and setter and no checks, so any member may be null until
 * it is set. The boxed Boolean flags keep three states, so callers must tell null apart from false
 * before unboxing.
 */
package application.parser;

public class UIResource {
    String resource;
    /**
     * Unboxing a null value here, as in an if test, throws NullPointerException.
     */
    Boolean customer_aware;
    String  menu_context;
    Boolean add_required;
    Boolean modify_required;
    Boolean delete_required;

    /**
     * form and list lead to nested types that each wrap one array: UIResourceForm holds blocks and
     * UIResourceList holds fields.
     */
    UIResourceForm form;
    UIResourceList list;
    UIResourceFilter[] filters;

    String display_name;
    String decorator;

    Boolean table;
    Boolean tile;

    UIResourceDependentUI[] dependent_ui;

    /**
     * Returns the stored array itself, not a copy, so edits made by the caller change this
     * resource.
     */
    public UIResourceFilter[] getFilters() {
        return filters;
    }

    public void setFilters(UIResourceFilter[] filters) {
        this.filters = filters;
    }

    public Boolean getCustomer_aware() {
        return customer_aware;
    }

    public void setCustomer_aware(Boolean customer_aware) {
        this.customer_aware = customer_aware;
    }

    public String getDecorator() {
        return decorator;
    }

    public void setDecorator(String decorator) {
        this.decorator = decorator;
    }

    public String getMenu_context() {
        return menu_context;
    }

    public void setMenu_context(String menu_context) {
        this.menu_context = menu_context;
    }

    public Boolean getModify_required() {
        return modify_required;
    }

    public UIResourceDependentUI[] getDependent_ui() {
        return dependent_ui;
    }

    public void setDependent_ui(UIResourceDependentUI[] dependent_ui) {
        this.dependent_ui = dependent_ui;
    }

    public void setModify_required(Boolean modify_required) {
        this.modify_required = modify_required;
    }

    public Boolean getDelete_required() {
        return delete_required;
    }

    public void setDelete_required(Boolean delete_required) {
        this.delete_required = delete_required;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public UIResourceForm getForm() {
        return form;
    }

    public void setForm(UIResourceForm form) {
        this.form = form;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public Boolean getTable() {
        return table;
    }

    public void setTable(Boolean table) {
        this.table = table;
    }

    public Boolean getTile() {
        return tile;
    }

    public void setTile(Boolean tile) {
        this.tile = tile;
    }

    public Boolean getAdd_required() {
        return add_required;
    }

    public void setAdd_required(Boolean add_required) {
        this.add_required = add_required;
    }

    public UIResourceList getList() {
        return list;
    }

    public void setList(UIResourceList list) {
        this.list = list;
    }
}
