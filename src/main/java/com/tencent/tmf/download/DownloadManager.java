/*
 * Downloads a URL over OkHttp into a file in a target folder, merging concurrent requests for the
 * same URL into one task whose listeners all receive the callbacks. downloadSync finds or creates
 * that task in the shared downloadTasks map, keyed by the URL's MD5, and then runs
 * startDownloadTaskSync on the calling thread; downloadASync does the same on a ThreadPool thread.
 * The body is written to a fileName.temp file, with progress callbacks throttled by
 * progressInterval, and renamed to the real name on success. A finished run calls onTaskEnd and
 * removes the task from the map, so a later request for that URL starts afresh.
 */
package com.tencent.tmf.download;

import com.tencent.tmf.utils.Md5Provider;
import com.tencent.tmf.utils.ThreadPool;
import com.tencent.tmf.utils.TmfLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class DownloadManager {

    /**
     * One client built with OkHttp defaults, shared by every download.
     */
    static OkHttpClient client = new OkHttpClient().newBuilder().build();

    /**
     * Describes one download and carries its outcome: downloadStatus and err are written during
     * the run and read by listeners through the request handed back to them.
     */
    public static class Request {
        private String url;
        private String fileName;//下载的文件名
        private String destFileDir;//下载的文件所在的文件夹
        /**
         * When set, an existing target file is downloaded again and replaced; otherwise it counts
         * as done.
         */
        private boolean overrideExist;//下载是否 覆盖 目标文件夹中已经存在的文件
        public DownloadStatus downloadStatus;
        /**
         * Holds "httpcode:" plus the code after a non-200 reply, or the exception message after an
         * IOException; an empty-body failure leaves it unchanged.
         */
        private String err;

        public Request() {
            // A request stays READY until a run changes its status.
            downloadStatus = DownloadStatus.READY;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        //是否覆盖目标文件夹中已经存在的同名文件
        public void setOverrideExist(boolean overrideExist) {
            this.overrideExist = overrideExist;
        }

        public void setDestFileDir(String destFileDir) {
            this.destFileDir = destFileDir;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public DownloadStatus getDownloadStatus() {
            return downloadStatus;
        }

        public void setDownloadStatus(DownloadStatus status) {
            this.downloadStatus = status;
        }

        public String getErr() {
            return err;
        }
    }

    /**
     * Pairs the first request for a URL with every listener that asked for that URL while it was
     * in flight; callbacks always pass this first request, even to listeners that came with a
     * later one.
     */
    private static class DownloadTask {
        public Request request;
        public List<DownloadListener> downloadListeners;

        public DownloadTask(Request request) {
            this.request = request;
            downloadListeners = new ArrayList<>();
        }

        public synchronized void registerDownloadListener(DownloadListener downloadListener) {
            this.downloadListeners.add(downloadListener);
        }

        /**
         * A copy, so a listener registered meanwhile does not disturb a callback loop.
         */
        public synchronized List<DownloadListener> getDownloadListeners() {
            return new ArrayList<>(downloadListeners);
        }
    }

    public interface DownloadListener {
        void onTaskStart(Request request);

        void onTaskEnd(Request request, File file);

        void onProgress(Request request, File file, int percent);
    }

    /**
     * Milliseconds; since the check is strictly greater than, progress callbacks come at least 51
     * ms apart.
     */
    private static final int progressInterval = 50;
    /**
     * Keyed by the MD5 of the URL, so two requests for one URL map to one task even if their file
     * names differ. Synchronized, because pool threads read and write it at once.
     */
    private static final Map<String, DownloadTask> downloadTasks = Collections.synchronizedMap(new HashMap<>());

    public static void downloadSync(Request request, DownloadListener downloadListener) {
        // The key depends only on the URL, so a duplicate request's fileName, destFileDir and
        // overrideExist are ignored.
        String key = Md5Provider.md5string(request.url);
        DownloadTask downloadTask;
        // The lookup and the put are one step, so two threads never start the same URL twice.
        synchronized (downloadTasks) {
            downloadTask = downloadTasks.get(key);
            if (downloadTask != null) {
                TmfLog.red("正在下载中...");
                // A duplicate only adds its listener and returns at once, even in this sync call;
                // its own Request object is never updated.
                downloadTask.registerDownloadListener(downloadListener);
                return;
            }

            downloadTask = new DownloadTask(request);
            downloadTask.registerDownloadListener(downloadListener);
            downloadTasks.put(key, downloadTask);
        }
        // Runs outside the lock, so lookups for other URLs are not blocked for the whole download.
        startDownloadTaskSync(key, downloadTask);
    }

    public static void downloadASync(Request request, DownloadListener downloadListener) {
        // Listener callbacks then run on the pool thread, not the caller's.
        ThreadPool.getInstance().execute(() -> downloadSync(request, downloadListener));
    }

    private static void startDownloadTaskSync(String key, DownloadTask downloadTask) {
        boolean isDownloadSuccess = false;
        Request request = downloadTask.request;
        File dir = new File(request.destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        //==如果dest文件夹中已经存在了同名文件，不需要再下载了。============
        File localfile = new File(request.destFileDir, request.fileName);
        // An existing target file counts as success without any network call, unless the request
        // asks to override it.
        if (localfile.exists() && !request.overrideExist) {
            request.downloadStatus = DownloadStatus.SUCCESS;
            TmfLog.yellow(request.fileName + " 已存在");
            downloadTask.getDownloadListeners().forEach(downloadListener -> downloadListener.onTaskEnd(request, localfile));
            // Removed here because this early return comes before the try, so the finally below
            // does not run.
            downloadTasks.remove(key);
            return;
        }
        //=====到这里欲下载的文件不存在，或要覆盖=============
        File file = generateTempDesFile(request.overrideExist, request.destFileDir, request.fileName);
        okhttp3.Request okhttpRequest = new okhttp3.Request.Builder().url(request.url).get().build();
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len;
        FileOutputStream fos = null;
        try {
            Response response = client.newCall(okhttpRequest).execute();
            int code = response.code();
            if (code != 200) {
                request.err = "httpcode:" + code;
                request.downloadStatus = DownloadStatus.FAILED;
                // The response is closed here because its body stream is never opened on this
                // path; the finally block still removes the task.
                response.close();
                // Listeners get the .temp path, which this path never writes.
                downloadTask.getDownloadListeners().forEach(downloadListener -> downloadListener.onTaskEnd(request, file));
                return;
            }

            is = response.body().byteStream();
            long total = response.body().contentLength();

            fos = new FileOutputStream(file);
            long sum = 0;
            // onTaskStart fires only after a 200 reply; the already-existing path never calls it.
            downloadTask.getDownloadListeners().forEach(downloadListener -> downloadListener.onTaskStart(request));
            // Starting at 0 makes the first chunk always trigger a progress callback.
            long lastProgressCallBackTime = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // For example, 512 of 2048 bytes gives 25. If the server reports no length, total
                // is -1 and the progress stays 0.
                int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                long currentTimeMillis = System.currentTimeMillis();
                // 限制进度回调频率
                if (currentTimeMillis - lastProgressCallBackTime > progressInterval) {
                    lastProgressCallBackTime = currentTimeMillis;
                    // Status becomes RUNNING only when a progress callback fires.
                    request.downloadStatus = DownloadStatus.RUNNING;
                    downloadTask.getDownloadListeners().forEach(downloadListener -> downloadListener.onProgress(request, file, progress));
                }
            }
            fos.flush();
            // An empty body counts as failure even after a 200 reply; err is not set and the .temp
            // file stays in place.
            if (file.length() > 0) {
                //下载成功
                isDownloadSuccess = true;

            } else {
                //下载失败
                request.downloadStatus = DownloadStatus.FAILED;
                downloadTask.getDownloadListeners().forEach(downloadListener -> downloadListener.onTaskEnd(request, file));
                // Returning inside the try still runs the finally, which closes both streams and
                // removes the task.
                return;
            }
        } catch (IOException e) {
            //下载失败
            request.err = e.getMessage();
            request.downloadStatus = DownloadStatus.FAILED;
            // isDownloadSuccess stays false, so after the finally the else branch reports
            // onTaskEnd with the .temp file.
            e.printStackTrace();
        } finally {
            //移除下载任务
            downloadTasks.remove(key);
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if (isDownloadSuccess) {
            String tempName = file.getName();
            // For example, "lib.aar.temp" gives "lib.aar"; indexOf cuts at the first ".temp" in
            // the name.
            String realName = tempName.substring(0, tempName.indexOf(".temp"));
            File newFile = new File(file.getParent(), realName);
            // An overridden file is removed first, since a rename onto it can fail on some systems.
            if (request.overrideExist)
                newFile.delete();
            boolean renamed = file.renameTo(newFile);//修改成原文件名
            // A failed rename leaves no file under the real name, so it ends as FAILED.
            TmfLog.yellow("重命名:" + newFile.getPath() + " success:" + renamed);
            request.downloadStatus = renamed ? DownloadStatus.SUCCESS : DownloadStatus.FAILED;
            // Listeners get newFile even when the rename failed, with status FAILED.
            downloadTask.getDownloadListeners().forEach(downloadListener -> downloadListener.onTaskEnd(request, newFile));
        } else {
            downloadTask.getDownloadListeners().forEach(downloadListener -> downloadListener.onTaskEnd(request, file));
        }
    }

    /**
     * Returns fileName + ".temp" in fileDir after deleting any leftover from an earlier run, so
     * the new download starts from an empty file.
     */
    private static File generateTempDesFile(boolean overrideExist, String fileDir, String fileName) {
        File file = new File(fileDir, fileName + ".temp");
        if (file.exists()) {
            TmfLog.yellow("remove " + file.getName());
            file.delete();
        }
        return file;
    }

    public enum DownloadStatus {
        READY, RUNNING, PAUSED, SUCCESS, FAILED;
    }

}
