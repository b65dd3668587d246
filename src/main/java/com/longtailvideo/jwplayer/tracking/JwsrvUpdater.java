/*
 * Checks at most about once a day whether a remote manifest lists a newer tracking jar, and
 * downloads that jar into a "jwsrv" folder under the app's files directory. checkForUpdates stores
 * the context and listener in static fields, then on a background thread recreates the manifest
 * file and downloads it from a URL built from the SDK version. manifestCallback parses it and
 * tells the listener whether a download is needed; the caller then passes the manifest's location
 * and version to loadJar, and jarCallback saves that version and the check time only when the jar
 * arrives intact. appContext must be set by checkForUpdates before getSdkVersion or any callback
 * runs.
 */
package com.longtailvideo.jwplayer.tracking;

import android.content.Context;

import com.longtailvideo.jwplayer.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to verify and download the latest tracking jar version in order to dispatch the events.
 *
 */
public class JwsrvUpdater {

    private static final String TAG = JwsrvUpdater.class.getSimpleName().replace("Tracking", "jwsrv");

    public static final String DIR_NAME = "/jwsrv";

    public static final String JAR_NAME = "jwsrv.jar";

    /**
     * Replaced in the template by the SDK version name, so version "2.1" yields a path ending in
     * "/android/2.1/manifest.json".
     */
    private static final String PLACEHOLDER = "$1";

    private static final String MANIFEST_URL_TEMPLATE = "http://p.player-cdn.example/android/$1/manifest.json";

    private static final String MANIFEST_FILE_NAME = "jwsrvManifest.json";

    private static final String PACKAGE_NAME = "com.longtailvideo.jwplayer";

    /**
     * Set by checkForUpdates and read by the callbacks, isUpdateDue and getSdkVersion, so it must
     * be assigned before any of them run.
     */
    private static Context appContext;

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms.
     */
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24; // 1 day

    /**
     * Holds the version handed to loadJar until jarCallback saves it after a successful download,
     * then is cleared to "".
     */
    private static String pendingVersion = "";

    /**
     * Interface used by the callbacks that are notified when a file download finishes.
     */
    public interface DownloadCallback {
        public void onDownloaded(File file, boolean isDownloaded);
    }

    /**
     * Interface used by the callbacks that receive the manifest result and the jar load result.
     */
    public interface UpdateCallback {
        public void onJarLoaded(boolean isDownloaded);

        public void onManifestResult(boolean result, boolean isDownloaded, PlayerManifest manifest);
    }

    /**
     * Assigned only when checkForUpdates finds a check due; both download callbacks report through
     * it.
     */
    private static UpdateCallback listener;


    private static final DownloadCallback manifestCallback = new DownloadCallback() {

        @Override
        public void onDownloaded(File file, boolean result) {
            if (result) {
                String jsonLog = readFile(file);
                PlayerManifest playerManifest = null;
                try {
                    // readStream appends "\n" to every line, so newlines and all spaces are
                    // stripped before parsing; spaces inside string values are removed as well.
                    playerManifest = new PlayerManifest(new JSONObject(jsonLog.replace("\n", "").replace(" ", "")));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parsing failed, so playerManifest is still null here.
                    listener.onManifestResult(false, false, playerManifest);
                    return;
                }

                String version = TrackingPrefs.getVersion(appContext);
                // An empty stored version means no jar has been recorded yet, so the manifest's
                // jar is requested.
                if (version.isEmpty()) {
                    listener.onManifestResult(true, true, playerManifest);
                } else if (Double.valueOf(version) < Double.valueOf(playerManifest.getVersion())) {
                    listener.onManifestResult(true, true, playerManifest);
                } else {
                    // Stored version is current: success, nothing to download, no manifest passed
                    // on.
                    listener.onManifestResult(true, false, null);
                }
            } else {
                listener.onManifestResult(false, false, null);
            }
        }
    };

    private static final DownloadCallback jarCallback = new DownloadCallback() {
        @Override
        public void onDownloaded(File file, boolean status) {
            if (status) {
                // Only a complete download records the new version and stamps the check time, so
                // after a failure isUpdateDue stays true.
                TrackingPrefs.setVersion(appContext, pendingVersion);
                pendingVersion = "";
                TrackingPrefs.setLastCheck(appContext,new Date().getTime());
            }
            listener.onJarLoaded(status);
        }
    };

    /**
     * Verifies if an update is needed, let the call back listener knows the status.
     *
     * @param ctx      the context to check the file.
     * @param listener the UpdaterCallback to listen
     */
    public static void checkForUpdates(final Context ctx,final UpdateCallback listener) {
        // Stored first because isUpdateDue reads the preferences through appContext.
        appContext = ctx;
        if (isUpdateDue()) {
            JwsrvUpdater.listener = listener;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The old manifest is removed so the new one is written to a freshly
                        // created file.
                        deleteManifest(ctx);
                        File file = manifestFile(ctx);
                        String template = MANIFEST_URL_TEMPLATE.replace(PLACEHOLDER, getSdkVersion());
                        // downloadFile starts its own thread, so this catch only covers setup;
                        // download errors reach manifestCallback with false.
                        downloadFile(ctx, template, file, manifestCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onManifestResult(false, false, null);
                    }
                }
            }).start();
        } else {
            // Not due yet: reported as success with nothing to download and a null manifest.
            listener.onManifestResult(true, false, null);
        }
    }

    private static boolean isUpdateDue() {
        long lastUpdate = TrackingPrefs.getLastCheck(appContext);
        // Zero means no check time has been recorded, which makes the check due.
        if (lastUpdate == 0) {
            return true;
        }
        long diff = new Date().getTime() - lastUpdate;
        // Strictly greater: exactly 86,400,000 ms after the last check is not yet due.
        return (diff > ONE_DAY_MILLIS);
    }

    /**
     * Appends "\n" after every line including the last; closing the reader also closes the given
     * stream.
     */
    private static String readStream(InputStream stream) throws Exception {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Returns "" when reading fails; new JSONObject("") then throws, so manifestCallback reports a
     * failed result.
     */
    private static String readFile(File file) {
        String jsonLog = "";
        try {
            FileInputStream inputStream = new FileInputStream(file);
            jsonLog = readStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonLog;
    }

    /**
     * Downloads the latest jwsrv file version and creates the folder where the jwsrv file will be stored.
     *
     * @param ctx         the context
     * @param url         the URL to download the jar
     * @param listener    the UpdaterCallback
     * @param new_version the new version number
     */
    public static void loadJar(final Context ctx, final String url, final UpdateCallback listener, final String new_version) {
        try {
            // Set before the download starts so jarCallback can persist it once the file is
            // complete.
            pendingVersion = new_version;
            // The previous jar is deleted before the new download, so a failed download leaves no
            // jar on disk.
            deleteJar(ctx);
            File jarFile = jarFile(ctx);
            downloadFile(ctx, url, jarFile, jarCallback);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onJarLoaded(false);
        }
    }

    /**
     * The boolean from delete is ignored, so a missing file is not an error.
     */
    private static void deleteFile(Context ctx, String fileName) {
        Context context = ctx.getApplicationContext();
        String dirName = context.getFilesDir().getAbsolutePath() + DIR_NAME;

        File dir = new File(dirName);
        File oldFile = new File(dir, fileName);
        oldFile.delete();
    }

    private static void deleteJar(Context ctx) {
        deleteFile(ctx,JAR_NAME);
    }

    private static void deleteManifest(Context ctx) {
        deleteFile(ctx,MANIFEST_FILE_NAME);
    }

    private static File prepareFile(Context ctx, String fileName) {
        Context context = ctx.getApplicationContext();
        String dirName = context.getFilesDir().getAbsolutePath() + DIR_NAME;

        File dir = new File(dirName);
        // Creates the jwsrv folder when absent; an existing folder is left as it is.
        dir.mkdirs();

        File file = new File(dir, fileName);
        try {
            // An existing file is kept; FileOutputStream in downloadFile truncates it before
            // writing.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            // A null file makes downloadFile skip the transfer and invoke no callback.
            file = null;
        }

        return file;
    }

    private static File jarFile(Context ctx) {
        return prepareFile(ctx, JAR_NAME);
    }

    private static File manifestFile(Context ctx) {
        return prepareFile(ctx, MANIFEST_FILE_NAME);
    }

    private static void downloadFile(final Context ctx, final String url, final File file, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    con.setRequestMethod("GET");
                    con.setDoInput(true);
                    // An explicit Accept-Encoding stops HttpURLConnection from requesting gzip, so
                    // the bytes read can match the Content-Length.
                    con.setRequestProperty("Accept-Encoding", "");
                    con.connect();

                    if (file != null) {
                        FileOutputStream fos = new FileOutputStream(file);
                        InputStream is = con.getInputStream();
                        // getContentLength returns -1 when the server sends no length; total is
                        // never negative, so such a download is reported as failed.
                        int fileLength = con.getContentLength();
                        byte[] buffer = new byte[1024];

                        int readed = 0;
                        int total = 0;
                        // Copies 1024-byte chunks until read returns -1 at end of stream.
                        while ((readed = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, readed);
                            total += readed;
                        }
                        fos.close();
                        // the download only counts as complete when every announced byte arrived
                        if (total == fileLength) {
                            callback.onDownloaded(file, true);
                        } else {
                            callback.onDownloaded(file, false);
                        }
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // Malformed URL and I/O errors are both reported as a failed download for the
                    // same file.
                    callback.onDownloaded(file, false);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onDownloaded(file, false);
                }

            }
        }).start();
    }

    /**
     * Reads the version name from the app resources through appContext, so checkForUpdates must
     * have run first.
     */
    public static String getSdkVersion() {
        return appContext.getResources().getString(R.string.sdk_versionName);
    }
}
