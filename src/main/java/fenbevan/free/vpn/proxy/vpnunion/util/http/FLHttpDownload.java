package fenbevan.free.vpn.proxy.vpnunion.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import fenbevan.free.vpn.proxy.vpnunion.model.DownloadModel;
import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a DownloadModel's zip, checks its md5, unzips it into the save folder under the app's
 * files and stores the md5 under the model's key. Skips the download when the stored md5 is the
 * new one and the folder is there. download() blocks: callers run it on a worker thread, and the
 * callback is handed to the main thread, as request answers are.
 */
public class FLHttpDownload {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final DownloadModel model;
    private final DownloadCallBack callBack;

    public FLHttpDownload(Context context, DownloadModel model, DownloadCallBack callBack) {
        this.context = context;
        this.model = model;
        this.callBack = callBack;
    }

    public void download() {
        String error = load();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                callBack.onFinish();
            } else {
                callBack.onError(error);
            }
        });
    }

    /** Returns null when the files are in place, else the error. */
    private String load() {
        File folder = new File(context.getFilesDir(), model.getSaveFolder());
        String[] files = folder.list();
        // Skips only when the stored md5 matches and the folder has files; list() gives null for a
        // missing folder.
        if (model.getMd5().equals(SPUtil.getString(model.getMd5Key())) && files != null && files.length > 0) {
            return null;
        }
        byte[] zip;
        try (Response response = CLIENT.newCall(new Request.Builder().url(model.getFileUrl()).build()).execute()) {
            if (!response.isSuccessful()) {
                return "Download failed: HTTP " + response.code();
            }
            // The whole zip is held in memory for both the md5 and the unzip.
            zip = response.body().bytes();
        } catch (IOException e) {
            return "Download failed";
        }
        // Checked before unzipping, so damaged bytes never replace the files in place. Case is
        // ignored, so an upper-case md5 matches.
        if (!md5(zip).equalsIgnoreCase(model.getMd5())) {
            return "Download damaged";
        }
        try {
            unzip(zip, folder);
        } catch (IOException e) {
            return "Unzip failed";
        }
        // Stored last, so a failure at any step means a new download next time.
        SPUtil.putString(model.getMd5Key(), model.getMd5());
        return null;
    }

    private static String md5(byte[] data) {
        try {
            // %032x keeps leading zeros, so a digest whose first byte is 0x0a still gives 32
            // characters.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void unzip(byte[] zip, File folder) throws IOException {
        // Old files go first so none outlive the new zip; delete leaves any subfolder that is not
        // empty.
        File[] old = folder.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        folder.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the base name is kept, so entries land flat in one folder and entries with
                // the same name overwrite each other.
                File out = new File(folder, new File(entry.getName()).getName());
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
