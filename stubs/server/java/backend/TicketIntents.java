package backend;

/**
 * Stand-in backend module (not part of the app): tickets.
 */
public class TicketIntents {

    public static void register(StandInServer server) {
    }
}
