/* Writes the game's launch command line (UE4CommandLine.txt) through the privileged shell. */
package app.configdb;

import com.elnetec.config.manager.privilege.PrivilegeChecker;

public final class GameFileInjector {
    /** Text of UE4CommandLine.txt; set by the launch-command issue. */
    public static String LAUNCH_ARGS;
    public PrivilegeChecker executor;

    public void runCommand(String script, String label, String stdin) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }
}
