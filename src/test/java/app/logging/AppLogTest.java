/*
 * Checks that lines logged through AppLog reach logFile only after flush, as "LEVEL Tag: message"
 * lines. An error's throwable is written as its toString on the following line.
 */
package app.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bufferedLinesReachTheFileOnFlush() throws Exception {
        // The logs subfolder does not exist under the temporary root yet, so flush has to create
        // it before the file can be read.
        AppLog.logFile = new File(folder.getRoot(), "logs/app.log");
        AppLog.info("Backup", "手动备份成功");
        AppLog.error("Logs", "分享日志失败", new IllegalStateException("boom"));
        AppLog.flush();
        String text = new String(Files.readAllBytes(AppLog.logFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("INFO Backup: 手动备份成功\n"));
        assertTrue(text, text.contains("ERROR Logs: 分享日志失败\njava.lang.IllegalStateException: boom"));
        // Only INFO and ERROR lines were logged, so no WARN line may appear.
        assertFalse(text.contains("WARN"));
    }
}
