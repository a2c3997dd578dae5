/*
 * Represents one download and moves it from idle to waiting, downloading, and then success or
 * failure. start queues it in DownloadManager, which dispatches its HTTP request; the request
 * reports through onStatusChanged, and status 200 makes the task copy the body into a temp file
 * beside the target, renamed to the target once the stream ends. Failures rebuild the request and
 * retry up to maxRetries times before the task settles in failure. Each state change is stored
 * through the manager, then passed to the listener. With priority 1 the task asks only for the
 * bytes after the temp file's current length.
 */
package com.google.tool.download;

import android.content.Context;

import com.google.tool.StringConstants;
import com.google.tool.network.BaseRequest;
import com.google.tool.network.HttpRequestTask;
import com.google.tool.network.RequestParams;
import com.google.tool.network.StatusListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

public class DownloadTask implements StatusListener {

    /** Not queued in the manager. */
    static final int STATE_IDLE = 0;
    /** Queued, waiting for the response. */
    static final int STATE_WAITING = 1;
    static final int STATE_DOWNLOADING = 2;
    static final int STATE_PAUSED = 3;
    static final int STATE_SUCCESS = 4;
    static final int STATE_FAILURE = 5;

    private int state;

    private String url;

    /**
     * -1 means the total is not known yet; getTotalBytes fills it from the Content-Range header.
     */
    private int totalBytes;

    private File file;

    private BufferedInputStream stream;

    /**
     * Counts bytes in the temp file: set to the temp file's length or 0 when a request is
     * prepared, then raised by each chunk written.
     */
    private int downloadedBytes;
    private DownloadListener listener;

    private BaseRequest request;

    /**
     * Retries spent since the last final failure; onFailure resets it to 0 when it gives up.
     */
    private int retryCount = 0;

    /**
     * retryCount++ < 3 is true for 0, 1 and 2, so a task gets three restarts, four attempts in
     * all, before it fails.
     */
    private int maxRetries = 3;

    private String eTag;

    private String fileName;

    /** 1 continues a partial file with a range request. */
    private int priority;

    private DownloadManager manager;

    private Object tag;

    private String extra;

    /**
     * Needs DownloadManager.getInstance(Context) to have run first, since the request is built
     * from the manager's context. Only initRequest runs here, so this first request carries the
     * Range header but not the extra headers applyHeaders adds on restart.
     */
    public DownloadTask(String url, File target, int priority) {
        this.file = target;
        this.url = url;
        DownloadManager manager = DownloadManager.getInstance();
        request = new HttpRequestTask(manager.context, new RequestParams(url));
        this.totalBytes = -1;
        this.state = STATE_IDLE;
        this.priority = priority;
        initRequest();
    }

    // restores a task from a stored record
    DownloadTask(Context context, TaskRecord record) {
        // No listener or Range header is set on this request; resume reaches restart, which builds
        // a new request through initRequest.
        request = new HttpRequestTask(context, new RequestParams(record.url));
        manager = DownloadManager.getInstance();
        url = record.url;
        // A task stored without a file has an empty path here.
        file = new File(record.filePath);
        downloadedBytes = record.downloadedBytes;
        totalBytes = record.totalBytes;
        state = record.state;
        eTag = record.eTag;
        fileName = record.fileName;
        priority = record.priority;
        extra = record.extra;
    }

    /**
     * Runs on the thread that delivers the 200 status and copies the body in 4096-byte chunks into
     * the temp file, so a later priority-1 request can continue from its length.
     */
    private void writeStream(InputStream inputStream) {

        RandomAccessFile outputStream = null;
        try {
            File tempFile = new File(file.getAbsolutePath() + StringConstants.TEMP_SUFFIX);
            outputStream = new RandomAccessFile(tempFile, StringConstants.READ_WRITE_MODE);

            // For a continued download the server must accept byte ranges and start at the temp
            // file's current end, or the attempt fails and is retried.
            if (priority == 1) {
                String unit = request.getResponseHeaders().get(StringConstants.HEADER_ACCEPT_RANGES);
                if (!StringConstants.RANGE_UNIT_BYTES.equalsIgnoreCase(unit)) {
                    // retry without continuing the partial file: the catch below retries once, and
                    // priority is set to 0 first so the retry requests from byte 0.
                    priority = 0;
                    throw new RuntimeException(StringConstants.ERROR_RANGES_NOT_ACCEPTED);
                }
                String contentRange = request.getResponseHeaders().get(StringConstants.HEADER_CONTENT_RANGE);
                if (contentRange != null) {
                    // substring(6) skips the unit and its space, and splitting on - or / takes the
                    // first number: "bytes 1024-2047/2048" gives 1024, which must equal a temp
                    // file length of 1024.
                    int start = Integer.valueOf(contentRange.substring(6).split("[-/]")[0]);
                    if (start != outputStream.length()) {
                        throw new RuntimeException(StringConstants.ERROR_RANGE_START_MISMATCH);
                    }
                    // Appends after the bytes already on disk.
                    outputStream.seek(outputStream.length());
                }
            }
            byte[] buffer = new byte[4096];

            int bytesRead = 0;
            // The state check lets cancel, which sets STATE_IDLE, stop the copy after the current
            // chunk.
            while (state == STATE_DOWNLOADING && (bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                downloadedBytes += bytesRead;
                if (listener != null) {
                    listener.onProgress(this, bytesRead);
                }
            }

            // Only a stream read to its end takes the target name and counts as success; a read
            // stopped early leaves the temp file.
            if (bytesRead == -1) {
                tempFile.renameTo(file);
                setState(STATE_SUCCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The request is cancelled after every pass, whether the body was read fully, stopped
            // early or failed.
            request.cancel();
        }
    }

    private void onFailure(Exception e) {

        if (retryCount++ < maxRetries) {
            restart();
        } else {
            // Reset so a later resume starts with a full set of retries.
            retryCount = 0;
            setState(STATE_FAILURE);
        }
    }

    /**
     * Registers this task for status callbacks and sets the Range header: with priority 1 and a
     * 1024-byte temp file it asks for bytes=1024- and starts downloadedBytes at 1024; otherwise it
     * asks for bytes=0- from 0.
     */
    private void initRequest() {
        request.setListener(this);
        if (priority == 1) {
            long sliceStart = computeDownloadedSize();
            downloadedBytes = (int) sliceStart;
            String range = StringConstants.RANGE_UNIT_BYTES + "=" + sliceStart + "-";
            request.getParams().putHeader(StringConstants.HEADER_RANGE, range);
        } else {
            downloadedBytes = 0;
            request.getParams().putHeader(StringConstants.HEADER_RANGE, StringConstants.RANGE_UNIT_BYTES + "=0-");
        }
        manager = DownloadManager.getInstance();
    }

    private void restart() {
        DownloadManager manager = DownloadManager.getInstance();

        // A fresh request is built because writeStream cancels the old one after each pass.
        request = new HttpRequestTask(manager.context, new RequestParams(url));
        applyHeaders();

        initRequest();

        // Set before resume dispatches, because onStatusChanged ignores statuses unless the task
        // is waiting or downloading; manager.resume dispatches only if the manager still lists
        // this task.
        setState(STATE_WAITING);
        manager.resume(this);
    }

    /**
     * Only restart calls this, so only restarted requests get these headers from here; its Range
     * and downloadedBytes steps repeat initRequest's.
     */
    private void applyHeaders() {
        if (request == null) {
            return;
        }

        request.getParams().putHeader(StringConstants.HEADER_ACCEPT, StringConstants.ACCEPT_ALL);
        request.getParams().putHeader(StringConstants.HEADER_ACCEPT_LANGUAGE, StringConstants.LANGUAGE_EN);
        request.getParams().putHeader(StringConstants.HEADER_ACCEPT_CHARSET, StringConstants.CHARSET_UTF8);
        if (priority == 1) {
            long sliceStart = computeDownloadedSize();
            downloadedBytes = (int) sliceStart;
            String range = StringConstants.RANGE_UNIT_BYTES + "=" + sliceStart + "-";
            request.getParams().putHeader(StringConstants.HEADER_RANGE, range);
        } else {
            request.getParams().putHeader(StringConstants.HEADER_RANGE, StringConstants.RANGE_UNIT_BYTES + "=0-");
            downloadedBytes = 0;
        }

        request.getParams().putHeader(StringConstants.HEADER_CACHE_CONTROL, StringConstants.NO_CACHE);

        request.getParams().putHeader(StringConstants.HEADER_CONNECTION, StringConstants.CONNECTION_CLOSE);
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Does nothing when the state is unchanged, so the store and listener see each change once.
     * When the manager reports paused and the task succeeds, or stopped and it fails, cancel takes
     * the task out instead of storing it; cancel's nested setState then tells the listener about
     * STATE_IDLE before this call reports the new state.
     */
    void setState(int state) {
        if (state != this.state) {
            this.state = state;
            if ((state == STATE_SUCCESS && manager.isPaused())
                    || (state == STATE_FAILURE && manager.isStopped())) {
                cancel();
            } else {
                // The manager writes the row only while it still lists this task.
                manager.update(this);
            }
            if (listener != null) {
                listener.onStateChanged(this, state);
            }
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStatusChanged(BaseRequest request, int status) {
        // Statuses are acted on only while waiting or downloading, so an idle, paused or finished
        // task ignores late callbacks.
        switch (state) {
            case STATE_WAITING:
            case STATE_DOWNLOADING:
                switch (status) {

                    case 200:

                        setState(STATE_DOWNLOADING);

                        stream = new BufferedInputStream(request.getResponseStream(), 4096);

                        // Cleared first so getTotalBytes parses this response's header rather than
                        // returning a value from an earlier attempt.
                        totalBytes = -1;
                        totalBytes = getTotalBytes();
                        // The whole body is copied inside this callback.
                        writeStream(stream);
                        break;
                    // Only these two statuses count against the retries; -2 is ignored and any
                    // status other than 200 and these cancels the request.
                    case -4:
                    case -3:
                        onFailure(request.getException());
                        break;
                    case -2:
                        break;
                    default:
                        request.cancel();
                        break;
                }
                break;
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public File getFile() {
        return file;
    }

    public void start() {
        // An existing target file counts as finished without any request.
        if (fileExists()) {
            setState(STATE_SUCCESS);
        } else {
            // Only an idle task can be started; other states return without change.
            switch (state) {
                case STATE_IDLE:
                    DownloadTask task = manager.find(this);
                    if (task == null) {
                        downloadedBytes = 0;
                        setState(STATE_WAITING);
                        manager.add(this);
                    } else if (!(manager.contains(this) && task.state != STATE_SUCCESS && task.state != STATE_FAILURE)
                            && file != null) {
                        // the known task has ended: this one takes its place in the queue
                        manager.remove(task);
                        downloadedBytes = 0;
                        setState(STATE_WAITING);
                        manager.add(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void resume() {
        // Only paused or failed tasks restart; tasks restored at startup arrive here in the
        // failure state.
        switch (state) {
            case STATE_PAUSED:
            case STATE_FAILURE:
                restart();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Tasks are the same download when url and file match, which is how the manager's list
        // finds, checks and removes them. A task with a null url or file equals nothing, not even
        // itself.
        if (o instanceof DownloadTask) {
            DownloadTask task = (DownloadTask) o;
            String uri = getUrl();
            if (uri != null && file != null) {
                if (uri.equals(task.getUrl())
                        && file.equals(task.getFile())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void cancel() {
        // STATE_IDLE is set first, which stops a running copy loop in writeStream; remove then
        // deletes the stored row and cancels the request.
        setState(STATE_IDLE);
        manager.remove(this);
    }

    public int getState() {
        return state;
    }

    /**
     * Reads the total from the part after "/" in the content range header; "bytes 0-99/200" gives
     * 200, and an unknown total ("bytes 0-99/*") leaves -1.
     */
    public int getTotalBytes() {
        // Parsed only while the value is -1 and the request reports 200; later calls return the
        // stored value.
        if (request == null) {
            return totalBytes;
        }
        if (totalBytes == -1 && request.getStatus() == 200) {
            Map<String, String> headers = request.getResponseHeaders();
            if (headers != null) {
                String range = headers.get(StringConstants.HEADER_CONTENT_RANGE);
                if (range != null) {
                    String total = range.substring(range.lastIndexOf("/") + 1).trim();
                    totalBytes = "*".equals(total) ? -1 : Integer.valueOf(total);
                }
            }
        }
        return totalBytes;
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    public String getETag() {
        // Taken from the first 200 response that carries the header and kept afterwards; stays
        // null without one.
        if (eTag == null && request.getStatus() == 200) {
            Map<String, String> headers = request.getResponseHeaders();
            if (headers != null) {
                eTag = headers.get(StringConstants.HEADER_ETAG);
            }
        }
        return eTag;
    }

    public String getFileName() {
        return fileName;
    }

    public int getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public long computeDownloadedSize() {
        // Length of the temp file beside the target, or 0 when it is missing or is a directory.
        File tempFile = new File(file.getAbsoluteFile() + StringConstants.TEMP_SUFFIX);
        return (tempFile.exists() && tempFile.isFile()) ? tempFile.length() : 0;
    }

    public boolean fileExists() {
        // false when no file was given.
        return file != null ? file.exists() : false;
    }

    @Override
    public String toString() {
        return "[" + getUrl() + " " + file + " " + state + " " + downloadedBytes + " " + totalBytes + "]";
    }

}
