/* Result of one shell script run by PrivilegeChecker.exec: exit code, standard output and error text. */
package com.elnetec.config.manager.privilege;

public final class ShellResult {
    public final int exitCode;
    public final String output;
    public final String error;
    public final boolean timedOut;

    public ShellResult(int exitCode, String output, String error, boolean timedOut) {
        this.exitCode = exitCode;
        this.output = output;
        this.error = error;
        this.timedOut = timedOut;
    }

    public boolean isSuccess() {
        return exitCode == 0 && !timedOut;
    }
}
