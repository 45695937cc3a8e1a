package backend;

/**
 * Stand-in backend module (not part of the app): visitors and gate passes.
 */
public class VisitorIntents {

    public static void register(StandInServer server) {
    }
}
