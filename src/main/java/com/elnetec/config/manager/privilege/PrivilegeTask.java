/* Deferred PrivilegeChecker step chosen by mode, run on its handler: mode 1 is the delayed reconnect attempt, mode 0 the Shizuku binder arriving. */
package com.elnetec.config.manager.privilege;

public final class PrivilegeTask implements Runnable {
    public final PrivilegeChecker checker;
    public final int mode;

    public PrivilegeTask(PrivilegeChecker checker, int mode) {
        this.checker = checker;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (checker.disposed) return;
        if (mode == 1) {
            // MainActionListener has dropped the old binding and set state 4 and its message.
            checker.reconnecting = false;
            checker.bind(true, null);
        } else if (!checker.reconnecting && checker.state == 1) {
            // Shizuku started after it was found missing; a reconnect under way binds by itself.
            checker.updateShizukuState(false);
        }
    }
}
