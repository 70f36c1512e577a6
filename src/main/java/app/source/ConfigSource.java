/* The bundled original game config (plain files in the app's assets). */
package app.source;

import android.content.Context;

import app.configdb.BackupException;

import java.io.File;
import java.util.List;

public final class ConfigSource {

    public ConfigSource(Context context) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean exists() throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Whether the bundled original config is there to restore (no exception). */
    public boolean isAvailable() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean verify() {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<File> files() throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }
}
