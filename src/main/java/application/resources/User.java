package application.resources;

/**
 * The signed-in user, registered as a local table. The fields are the values the app keeps for
 * its user.
 */
public class User {
    String user_id;
    String name;
    String mobile_no;
    String user_type;
}
