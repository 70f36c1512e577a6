/* Result of one shell script run by PrivilegeChecker.exec. */
package com.elnetec.config.manager.privilege;

public final class ShellResult {
    public String output;

    public boolean isSuccess() {
        throw new UnsupportedOperationException("not written yet");
    }
}
