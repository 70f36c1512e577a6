/*
 * Tests PrivilegeChecker under Robolectric: the root probe and the dropping of stale results,
 * shell commands with stdin, separate stdout and stderr, exit code and timeout, the move to a
 * Shizuku shell service when root is refused, and the failure states for a dead or failing
 * service. Each test gets a fresh checker on the main looper with a cached thread pool, and
 * records every RootStatus its listeners announce.
 */
package com.elnetec.config.manager.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import app.color.DispatchRunnable;
import app.quality.RunnableTask;
import app.service.ServiceBinding;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PrivilegeCheckerTest {
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<RootStatus> heard = new ArrayList<>();
    private PrivilegeChecker checker;

    @Before
    public void setUp() {
        checker = new PrivilegeChecker(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), executor);
        // Keeps every announced status in order; tests read the last one.
        checker.listeners.add(heard::add);
    }

    @After
    public void tearDown() {
        checker.dispose();
        executor.shutdownNow();
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s). Idling the main looper on each pass runs
     * the callbacks that worker threads posted there, which stay queued while the test thread
     * sleeps.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Creates a file from stdin, reads it back, removes it; writes to stderr and exits 3. */
    private void assertFileRoundTrip() throws Exception {
        // The space in the file name checks that the script's quoting keeps the path one word.
        File file = new File(Files.createTempDirectory("priv").toFile(), "a b.txt");
        ShellResult result = checker.exec("F='" + file + "'; cat > \"$F\"; cat \"$F\"; rm \"$F\"; "
                + "[ -e \"$F\" ] || echo removed; echo oops >&2; exit 3", "line one\nline two\n", 10);
        // Stdin comes back before 'removed', so it was delivered and closed, and 'oops' appears
        // only in error.
        assertEquals("line one\nline two\nremoved\n", result.output);
        assertEquals("oops\n", result.error);
        assertEquals(3, result.exitCode);
        assertFalse(result.isSuccess());
        assertFalse(file.exists());
    }

    @Test
    public void rootCheckWithTheSuStandInGrantsRootAndOldResultsAreDropped() throws Exception {
        checker.refresh(false);
        await(() -> !checker.checkingRoot);
        assertTrue(checker.rootAvailable);
        assertEquals("Root 已授权", checker.statusMessage);
        assertEquals(0, checker.state);
        assertEquals("Root 已授权", heard.get(heard.size() - 1).message);

        // Runs a result for the previous request id; the assertions that follow require that such
        // a stale result changes nothing.
        new RunnableTask(checker, checker.requestId.get() - 1, false, false, 3).run();
        assertTrue(checker.rootAvailable);
        assertEquals("Root 已授权", checker.statusMessage);
    }

    @Test
    public void execAsRootFeedsStdinReadsBothOutputsAndKillsAtTimeout() throws Exception {
        checker.rootAvailable = true;
        assertFileRoundTrip();

        long start = System.nanoTime();
        // A limit of 1 against a 9 s sleep must return within 4 s, keeping only the output printed
        // before the cut.
        ShellResult slow = checker.exec("echo started; sleep 9; echo never", null, 1);
        assertTrue(System.nanoTime() - start < 4_000_000_000L);
        assertTrue(slow.timedOut);
        assertFalse(slow.isSuccess());
        assertEquals("started\n", slow.output);
        assertTrue(slow.error.contains("执行超时"));
    }

    @Test
    public void refusedRootGoesOnToAVerifiedShizukuShellService() throws Exception {
        // Delivers a negative root result for the current request id; state 4 and the Shizuku
        // message are expected at once, and state 5 only later through await.
        new RunnableTask(checker, checker.requestId.get(), false, false, 3).run();
        assertFalse(checker.rootAvailable);
        assertEquals(4, checker.state);
        assertEquals("Root 不可用，正在检测 Shizuku", heard.get(heard.size() - 1).message);

        await(() -> checker.state == 5);
        assertEquals("Shizuku 已连接并可用", checker.statusMessage);
        assertTrue(checker.ready && checker.shellVerified && checker.directMode);
        assertTrue(PrivilegeChecker.isServiceAlive(checker.shellService));
        assertFileRoundTrip();
    }

    @Test
    public void deadOrFailingShellServiceEndsInStateSix() throws Exception {
        ServiceBinding binding = new ServiceBinding();
        binding.componentName = new ComponentName("p", "c");
        binding.connections.add(checker.connection);
        // A binder that fails pingBinder must be refused at once: state 6 and no stored
        // shellService.
        new DispatchRunnable(binding, 2, new Binder() {
            @Override
            public boolean pingBinder() {
                return false;
            }
        }).run();
        assertEquals(6, checker.state);
        assertEquals("Shizuku Shell 服务连接无效", checker.statusMessage);
        assertNull(checker.shellService);

        // This binder answers pings but throws DeadObjectException on any transaction: it is
        // accepted first (state 4), then rejected in state 6 once verification fails.
        new DispatchRunnable(binding, 2, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new DeadObjectException();
            }
        }).run();
        assertEquals(4, checker.state);
        await(() -> checker.state == 6);
        assertEquals("Shizuku Shell 服务验证失败", checker.statusMessage);
        assertFalse(checker.ready);
        // With root unavailable and no verified service, exec must throw IOException; reaching the
        // AssertionError means it returned.
        try {
            checker.exec("true", null, 5);
            throw new AssertionError("exec without root or service");
        } catch (java.io.IOException expected) {
        }
    }
}
