/*
 * Checks that ConfigSource, on verify, copies the config bundled under assets/original_config into
 * storage, with each copy byte-identical to its asset. Once one copy is deleted, exists turns
 * false again.
 */
package app.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigSourceTest {

    @Test
    public void bundledOriginalConfigIsCopiedOutAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigSource source = new ConfigSource(app);
        // Nothing has been copied before verify, so exists and isAvailable both start out false.
        assertFalse(source.exists());
        assertFalse(source.isAvailable());
        // verify is what writes the copies; exists only turns true after it.
        assertTrue(source.verify());
        assertTrue(source.exists());
        List<File> files = source.files();
        assertEquals(4, files.size());
        for (File file : files) {
            try (InputStream in = app.getAssets().open("original_config/" + file.getName())) {
                assertTrue(file.getName(), Arrays.equals(in.readAllBytes(), Files.readAllBytes(file.toPath())));
            }
        }
        files.get(0).delete();
        assertFalse(source.exists());
    }
}
