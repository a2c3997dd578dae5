/*
 * Receives a task's state changes and the size of each chunk it writes to disk.
 */
package com.google.tool.download;

public interface DownloadListener {

    public void onStateChanged(DownloadTask task, int state);

    public void onProgress(DownloadTask task, long incrementBytes);

}
