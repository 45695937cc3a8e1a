package backend;

/**
 * Stand-in backend module (not part of the app): notices and the discussion forum.
 */
public class NoticeIntents {

    public static void register(StandInServer server) {
    }
}
