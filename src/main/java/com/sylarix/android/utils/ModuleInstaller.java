/*
 * Requests a Play dynamic feature module and mirrors its install session in one notification with
 * id 200 on the "GENERAL" channel. downloadModule registers a state listener and starts the
 * install. On success it stores the session id that the listener filters on and passes it to the
 * caller; if the start fails, the notification is replaced with an error. isModuleInstalled checks
 * the names of the installed modules.
 */
package com.sylarix.android.utils;

import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

import com.sylarix.android.R;

import java.util.Set;

public class ModuleInstaller implements SplitInstallStateUpdatedListener {
    /**
     * Shared by every downloadModule call and read by every registered listener, so a newer
     * request changes which session all of them react to.
     */
    private static int downloadSessionId = 0;

    public interface DownloadProgressListener {
        void onProgress(Integer sessionId);
    }

    /**
     * Each call creates a new SplitInstallManager and registers a new listener on it, all of them
     * posting to the same notification id.
     */
    public static void downloadModule(final Context context, final String moduleName, final DownloadProgressListener downloadProgressListener) {
        SplitInstallManager manager = SplitInstallManagerFactory.create(context);
        SplitInstallRequest.Builder requestBuilder = SplitInstallRequest.newBuilder();
        requestBuilder.addModule(moduleName);

        SplitInstallRequest request = requestBuilder.build();
        downloadSessionId = 152;

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "GENERAL");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(moduleName + " Module");
        builder.setContentText("Download in progress");
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        // Progress stays indeterminate until the first downloading update supplies byte counts.
        builder.setProgress(100, 0, true);

        manager.registerListener(state -> {// registers splitInstallStateUpdatedListener
            // Posted on every update, for any session, before the session check, so the
            // notification appears even for updates the switch ignores.
            NotificationManagerCompat.from(context).notify(200, builder.build());
            if(state.sessionId() == downloadSessionId) {
                switch (state.status()) {
                    case 2://Downloading: show byte progress.
                        // The byte counts are cast to int, which holds them only up to about 2 GB.
                        builder.setProgress((int) state.totalBytesToDownload(), (int) state.bytesDownloaded(), false);
                        break;
                    case 3://Download finished.
                        builder.setContentText("Download finished");
                        builder.setProgress(0,0,false);
                        builder.setOngoing(false);
                        break;
                    case 4://Installing.
                        builder.setContentText("Installing...");
                        builder.setProgress(0,0,false);
                        builder.setOngoing(true);
                        break;
                    case 5://Module Installed
                        builder.setContentText(moduleName + " Module Installed");
                        builder.setProgress(0,0,false);
                        builder.setOngoing(false);
                        break;
                    case 6://Installation failed.
                        builder.setContentText(moduleName + " Module Installation Failed");
                        builder.setProgress(0,0,false);
                        builder.setOngoing(false);

                        NotificationManagerCompat.from(context).notify(200, builder.build());
                        return;
                    case 7:
                    case 9://Request canceled.
                        builder.setContentText("Request Canceled");
                        builder.setProgress(0,0,false);
                        builder.setOngoing(false);
                        break;
                    // Statuses that are not listed leave the builder as it was and skip the second
                    // post.
                    default:
                        return;
                }

                NotificationManagerCompat.from(context).notify(200, builder.build());
            }
        });

        // startInstall hands back the real session id on success; until then the listener compares
        // against the value set above.
        Task<Integer> requestModuleTask = manager.startInstall(request);
        requestModuleTask.addOnSuccessListener(
                sessionId -> {
                    downloadSessionId = sessionId;
                    downloadProgressListener.onProgress(sessionId);
                });
        // On failure, the title and text become the error, expanded with BigTextStyle, and
        // setOnlyAlertOnce(false) lets this update alert again.
        requestModuleTask.addOnFailureListener(e -> {
            Log.e("TAG", "onFailure: ", e);
            builder.setContentTitle("Downloading Failed");
            builder.setContentText(e.getMessage());
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.setBigContentTitle("Downloading Failed");
            bigText.bigText(e.getMessage());
            builder.setStyle(bigText);
            builder.setProgress(0,0,false);
            builder.setOnlyAlertOnce(false);
            builder.setOngoing(false);
            NotificationManagerCompat.from(context).notify(200, builder.build());
        });
    }

    /**
     * Looks the name up in the set of modules that the split install manager reports as installed,
     * so it must match the module name exactly.
     */
    public static boolean isModuleInstalled(final Context context, final String moduleName) {

        SplitInstallManager manager = SplitInstallManagerFactory.create(context);
        Set<String> installedModules = manager.getInstalledModules();

        return installedModules.contains(moduleName);
    }

    // Not used; downloadModule registers its own listener.
    @Override
    public void onStateUpdate(SplitInstallSessionState state) {
    }

}
