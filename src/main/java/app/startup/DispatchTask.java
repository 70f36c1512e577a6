/*
 * Background step of a shell-service binding chosen by mode; mode 2 verifies the bound service for its bind generation
 * (on the executor) and posts mode 0 (verified) or mode 1 (failed) to the checker's handler.
 */
package app.startup;

import com.elnetec.config.manager.privilege.IShellService;
import com.elnetec.config.manager.privilege.PrivilegeChecker;
import com.elnetec.config.manager.privilege.ShellResult;

import java.util.concurrent.CountDownLatch;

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
        switch (mode) {
            case 0:
                // A newer bind or a disconnect since the verification started makes this result stale.
                if (checker.disposed || generation != checker.bindGeneration.get()) return;
                checker.shellVerified = true;
                checker.directMode = true;
                checker.ready = true;
                checker.state = 5;
                checker.statusMessage = "Shizuku 已连接并可用";
                CountDownLatch latch = checker.connectLatch;
                if (latch != null) latch.countDown();
                checker.notifyListeners();
                return;
            case 2:
                boolean verified;
                try {
                    ShellResult result = service.exec("echo SHELL_OK", null, 10);
                    verified = result.isSuccess() && result.output.contains("SHELL_OK");
                } catch (Exception e) {
                    verified = false;
                }
                checker.handler.post(new DispatchTask(checker, service, generation, verified ? 0 : 1));
                return;
            default:
                checker.onConnectionFailed("Shizuku Shell 服务验证失败", generation);
        }
    }
}
