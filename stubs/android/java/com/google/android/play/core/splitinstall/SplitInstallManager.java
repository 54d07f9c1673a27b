package com.google.android.play.core.splitinstall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Play Core's split install manager, which is not served here. Every module is built
 * into this app, so a requested module is installed at once: the install is recorded on the
 * device, the task succeeds with the session id and the listeners are told the session's module
 * is installed (status 5).
 */
public class SplitInstallManager {
    private static int lastSessionId = 0;

    private final SharedPreferences preferences;
    private final List<SplitInstallStateUpdatedListener> listeners = new ArrayList<>();

    SplitInstallManager(Context context) {
        preferences = context.getSharedPreferences("play_core_split_install", Context.MODE_PRIVATE);
    }

    public void registerListener(SplitInstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public Set<String> getInstalledModules() {
        return new HashSet<>(preferences.getStringSet("installed", new HashSet<>()));
    }

    public Task<Integer> startInstall(SplitInstallRequest request) {
        final Task<Integer> task = new Task<>();
        final int sessionId = ++lastSessionId;
        new Handler(Looper.getMainLooper()).post(() -> {
            Set<String> installed = getInstalledModules();
            installed.addAll(request.getModuleNames());
            preferences.edit().putStringSet("installed", installed).apply();
            task.setResult(sessionId);
            SplitInstallSessionState state = new SplitInstallSessionState(sessionId, 5, 0L, 0L);
            for (SplitInstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onStateUpdate(state));
            }
        });
        return task;
    }
}
