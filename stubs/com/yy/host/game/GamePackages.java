// Stand-in for the game package CDN and the device's store of downloaded game packages, hosts
// that aren't here: a download finishes at once and leaves the asked version installed, as a
// download that goes well does; nothing is installed before.
package com.yy.host.game;

import com.yy.base.taskexecutor.YYTaskExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Downloads game packages and tells which version of a game is installed. */
public final class GamePackages {
    private static final Map<String, String> sInstalled = new ConcurrentHashMap<>();

    /** The result of a download: code 0 when the package is installed, else the error. */
    public interface Callback {
        void onResult(int code, String error);
    }

    private GamePackages() {
    }

    /** The installed version of the game, or null. */
    public static String installedVersion(String gid) {
        return sInstalled.get(gid);
    }

    /** Downloads and installs the version; the callback runs on the main thread. */
    public static void download(String gid, String version, Callback callback) {
        YYTaskExecutor.postToMainThread(() -> {
            sInstalled.put(gid, version == null ? "" : version);
            callback.onResult(0, "");
        });
    }
}
