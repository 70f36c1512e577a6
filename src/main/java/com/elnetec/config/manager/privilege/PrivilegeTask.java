/* Deferred PrivilegeChecker step chosen by mode; mode 1 is the delayed reconnect attempt. */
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
        throw new UnsupportedOperationException("not written yet");
    }
}
