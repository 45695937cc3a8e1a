package application.resources;

import application.resources.intent.Intent;

import java.util.List;

/**
 * A node of the navigation tree the server sends as JSON. type tells what a click does
 * ("INTENT", "SKILL", or anything else for a folder); childs are the buttons below it.
 */
public class NavigationNode {
    private String name;
    private String type;
    private List<NavigationNode> childs;
    private Intent intent;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<NavigationNode> getChilds() {
        return childs;
    }

    public Intent getIntent() {
        return intent;
    }
}
