package stubserver;

/**
 * Stand-in server endpoints of the new app's start chain: signing key (J2), version check (J4), home data and
 * discovery feed (J6).
 */
final class ShellEndpoints {

    private ShellEndpoints() {
    }

    static void register() {
    }
}
