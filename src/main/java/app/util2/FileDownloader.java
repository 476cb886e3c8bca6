/*
 * Fetches a file from a URL into the app's private files directory, reusing an existing copy, and
 * reports through DownloadListener. The constructor starts the work at once: an existing file is
 * delivered synchronously, otherwise a background thread streams into a uniquely named file under
 * temp and renames it into place. Completion and errors are posted to the main thread, and
 * progress is reported only when an Activity is set.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    public Context context;
    public String url;
    public final String fileName;
    public String folder;
    /**
     * Bound to the main looper, so onDownloaded and onError posted from the worker thread run on
     * the main thread.
     */
    public final Handler handler;
    public DownloadListener listener;
    /**
     * Volatile because setActivity runs on the caller's thread while the worker reads it; the
     * download already starts in the constructor, so an Activity set afterwards may be seen too
     * late to enable progress.
     */
    public volatile Activity activity;
    public FileDownloader(Context context, String url, String fileName, String folder, DownloadListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
        this.handler = new Handler(context.getMainLooper());
        this.fileName = fileName;
        this.folder = folder;
        ensureDownloaded();
    }


    public interface DownloadListener{
        void onDownloaded(File file);
        void onProgress(int progress);
        void onError(String err);
    }

    private void ensureDownloaded() {
        final File downloadedFolder = new File(context.getFilesDir(),folder);
        if (!downloadedFolder.exists()) downloadedFolder.mkdirs();
        final File tempFolder = new File(context.getFilesDir(),"temp");
        if (!tempFolder.exists()) tempFolder.mkdirs();

        final File downloadedFile = new File(downloadedFolder+"/"+fileName);
        // An existing target is treated as complete and handed to the listener synchronously,
        // inside the constructor.
        if (!downloadedFile.exists()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(url,tempFolder,downloadedFile,fileName + "_" + System.nanoTime()); // a temp file of its own
                }
            }).start();
        }else{
            listener.onDownloaded(downloadedFile);
        }
    }

    private void download(String url,File folder,File targetName,String tempName) {
        FileOutputStream f = null;
        InputStream in = null;
        try {
            f = new FileOutputStream(folder + "/" + tempName);
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.connect();
            int lengthOfFile = c.getContentLength();
            // Content length is -1 when the server doesn't report it
            in = new BufferedInputStream(u.openStream(), lengthOfFile > 0 ? Math.min(lengthOfFile, 8192) : 8192);
            byte[] buffer = new byte[1024];
            int total = 0;
            if (activity !=null){
                int len1;
                while ((len1 = in.read(buffer)) != -1) {
                    total += len1;
                    // Multiplying as long avoids int overflow on large files: 512 of 2048 bytes
                    // gives 25; with an unknown length progress stays at 50.
                    int P_PROGRESS = lengthOfFile > 0 ? (int) ((total * 100L) / lengthOfFile) : 50;
                    activity.runOnUiThread(() -> listener.onProgress(P_PROGRESS));
                    f.write(buffer, 0, len1);
                }
            }else{
                int l;
                while ((l = in.read(buffer)) > 0) {
                    f.write(buffer, 0, l);
                }
            }
            in.close();
            f.flush();
            f.close();

            // The temp file is moved to the target only after the stream has been fully written
            // and closed; a failed rename goes to the catch block like any other error.
            if (!new File(folder,tempName).renameTo(targetName)) throw new IOException("Could not move the download to " + targetName);
            handler.post(() -> listener.onDownloaded(targetName));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (in != null) in.close();
                if (f != null) f.close();
            } catch (IOException ignored) {
            }
            // Removes the partial temp file; onError may receive a null message for exceptions
            // that carry none.
            new File(folder, tempName).delete();
            handler.post(()->listener.onError(e.getMessage()));
        }
    }

    public FileDownloader setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }
}
