/* The privilege status after a root check or a Shizuku step (root result, Shizuku state 0-6, status line), handed to each ResultCallback. */
package com.elnetec.config.manager.privilege;

public final class RootStatus {
    public final boolean rootAvailable;
    public final int state;
    public final String message;

    public RootStatus(boolean rootAvailable, int state, String message) {
        this.rootAvailable = rootAvailable;
        this.state = state;
        this.message = message;
    }
}
