/* The shell user service that Shizuku starts for the app (as the shell user on a device): runs each script with sh. */
package com.elnetec.config.manager.privilege;

public final class ShellService extends IShellService.Stub {
    @Override
    public ShellResult exec(String script, String stdin, int timeoutSeconds) {
        try {
            return PrivilegeChecker.run(new String[]{"sh", "-c", script}, stdin, timeoutSeconds);
        } catch (Exception e) {
            return new ShellResult(-1, "", String.valueOf(e), false);
        }
    }
}
