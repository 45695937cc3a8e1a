package application.resources;

/**
 * One row of the settings list. The three-argument constructor gives a name/value row: name is
 * the setting's key, label the text shown beside the value.
 */
public class SettingParam {
    public static final String TYPE_NAME_VALUE = "NAME_VALUE";

    private String type;
    private String name;
    private String label;
    private String value;

    public SettingParam(String name, String label, String value) {
        this.type = TYPE_NAME_VALUE;
        this.name = name;
        this.label = label;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
