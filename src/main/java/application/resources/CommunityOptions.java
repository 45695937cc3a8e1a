/*
 * Holds a single name that can only be read, through getName.
 */
package application.resources;

public class CommunityOptions {
    private String name;

    public String getName() {
        return name;
    }
}
