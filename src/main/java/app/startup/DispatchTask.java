/* Background step of a shell-service binding chosen by mode; mode 2 verifies the bound service for its bind generation. */
package app.startup;

import com.elnetec.config.manager.privilege.IShellService;
import com.elnetec.config.manager.privilege.PrivilegeChecker;

public final class DispatchTask implements Runnable {
    public final PrivilegeChecker checker;
    public final IShellService service;
    public final int generation;
    public final int mode;

    public DispatchTask(PrivilegeChecker checker, IShellService service, int generation, int mode) {
        this.checker = checker;
        this.service = service;
        this.generation = generation;
        this.mode = mode;
    }

    @Override
    public final void run() {
        throw new UnsupportedOperationException("not written yet");
    }
}
