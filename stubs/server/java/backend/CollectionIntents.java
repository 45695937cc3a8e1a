package backend;

/**
 * Stand-in backend module (not part of the app): parking, vehicles and collection logs.
 */
public class CollectionIntents {

    public static void register(StandInServer server) {
    }
}
