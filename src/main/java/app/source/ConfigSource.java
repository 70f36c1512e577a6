/* The bundled original game config (plain files in the app's assets). */
package app.source;

import android.content.Context;

import app.configdb.BackupException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ConfigSource {
    /** Assets folder of the bundled files; they are copied out under the same name in the app's files, for the shell to read. */
    private static final String FOLDER = "original_config";
    private final Context context;
    private final File directory;

    public ConfigSource(Context context) {
        this.context = context;
        this.directory = new File(context.getFilesDir(), FOLDER);
    }

    private List<String> names() throws BackupException {
        try {
            String[] names = context.getAssets().list(FOLDER);
            return names == null ? new ArrayList<>() : Arrays.asList(names);
        } catch (IOException e) {
            throw new BackupException("无法读取内置游戏原配置");
        }
    }

    /** Whether every bundled file has been copied out. */
    public boolean exists() throws BackupException {
        List<String> names = names();
        for (String name : names) {
            if (!new File(directory, name).isFile()) {
                return false;
            }
        }
        return !names.isEmpty();
    }

    /** Whether the bundled original config is there to restore (no exception). */
    public boolean isAvailable() {
        try {
            return exists();
        } catch (BackupException e) {
            return false;
        }
    }

    /** Copies the bundled files out again and checks the copies byte for byte. */
    public boolean verify() {
        try {
            List<String> names = names();
            if (names.isEmpty() || !directory.isDirectory() && !directory.mkdirs()) {
                return false;
            }
            for (String name : names) {
                byte[] data;
                try (InputStream in = context.getAssets().open(FOLDER + "/" + name)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    data = out.toByteArray();
                }
                File file = new File(directory, name);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
                if (!Arrays.equals(data, Files.readAllBytes(file.toPath()))) {
                    return false;
                }
            }
            return true;
        } catch (BackupException | IOException e) {
            return false;
        }
    }

    public List<File> files() throws BackupException {
        List<File> files = new ArrayList<>();
        for (String name : names()) {
            File file = new File(directory, name);
            if (file.isFile()) {
                files.add(file);
            }
        }
        return files;
    }
}
