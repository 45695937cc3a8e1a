package backend;

/**
 * Stand-in backend module (not part of the app): complaints.
 */
public class ComplaintIntents {

    public static void register(StandInServer server) {
    }
}
