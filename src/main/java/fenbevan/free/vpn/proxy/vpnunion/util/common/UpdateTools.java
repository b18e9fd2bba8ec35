/*
 * Queues the apk with DownloadManager, then polls that download's row on the main thread through a
 * Runnable that re-posts itself until the status is failed or successful. Pending, running and
 * paused rows report a percent when the total size is known. Success reports 100 and opens the
 * package installer on the downloaded file's content URI. setProgressTask has to come before
 * updateApk, because every poll calls the task.
 */
package fenbevan.free.vpn.proxy.vpnunion.util.common;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

/**
 * Downloads a new apk through the system's DownloadManager, reports the progress (percent) on
 * the main thread and opens the installer when the file is there.
 */
public class UpdateTools {

    public interface ProgressTask {
        void setProgress(int progress);

        void onFailed();
    }

    private static final long POLL_MS = 500;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressTask progressTask;

    public UpdateTools(Activity activity) {
        this.activity = activity;
    }

    public void setProgressTask(ProgressTask progressTask) {
        this.progressTask = progressTask;
    }

    public void updateApk(String url) {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType("application/vnd.android.package-archive")
                .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        long id = manager.enqueue(request);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // These defaults make a missing row, such as a removed download, count as failed
                // and end polling.
                int status = DownloadManager.STATUS_FAILED;
                long done = 0;
                long total = -1;
                try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
                    if (cursor != null && cursor.moveToFirst()) {
                        status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        done = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    }
                }
                if (status == DownloadManager.STATUS_FAILED) {
                    progressTask.onFailed();
                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    progressTask.setProgress(100);
                    install(manager.getUriForDownloadedFile(id));
                } else {
                    // Integer percent: 3,000,000 of 12,000,000 bytes gives 300,000,000 /
                    // 12,000,000 = 25; the long multiply keeps done * 100 from overflowing.
                    if (total > 0) {
                        progressTask.setProgress((int) (done * 100 / total));
                    }
                    // Re-posting this same Runnable keeps polling every POLL_MS until a terminal
                    // status.
                    handler.postDelayed(this, POLL_MS);
                }
            }
        }, POLL_MS);
    }

    private void install(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start in its own task; the read grant lets it open the
        // returned content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
