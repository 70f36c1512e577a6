/* Writes the game's launch command line (UE4CommandLine.txt) through the privileged shell. */
package app.configdb;

import com.elnetec.config.manager.privilege.PrivilegeChecker;

public final class GameFileInjector {
    /** Text of UE4CommandLine.txt: the game's project path with the launch arguments. */
    public static String LAUNCH_ARGS = "../../../Client/Client.uproject -ExecCmds=\"r.MobileContentScaleFactor 1.5\"\n";
    public PrivilegeChecker privilege;

    public void runCommand(String script, String label, String stdin) throws BackupException {
        BackupManager.run(privilege, script, stdin, 60, label);
    }
}
