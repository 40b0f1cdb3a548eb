package com.yy.base.utils.filestorage;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stores text in named files of the app: internal storage (files dir) or the app's external
 * files dir.
 */
public final class FileStorageUtils {
    private static final String TAG = "FileStorageUtils";
    private static final FileStorageUtils INSTANCE = new FileStorageUtils();

    private FileStorageUtils() {
    }

    public static FileStorageUtils getInstance() {
        return INSTANCE;
    }

    private static File file(boolean internal, String name) {
        File dir = internal ? null : RuntimeContext.sApplicationContext.getExternalFilesDir(null);
        return new File(dir != null ? dir : RuntimeContext.sApplicationContext.getFilesDir(), name);
    }

    public void saveToFile(boolean internal, String content, String name) {
        try {
            Files.write(file(internal, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            MLog.error(TAG, e);
        }
    }

    /** The file's text, or null when it does not exist or cannot be read. */
    public String getStrFromFile(boolean internal, String name) {
        File f = file(internal, name);
        try {
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            MLog.error(TAG, e);
            return null;
        }
    }
}
