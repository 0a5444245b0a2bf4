package com.lansanex.game.ph.download;

public interface TaskListener {
    
    /**
     * state is the state the task has just changed to.
     */
    public void onStateChanged(DownloadTask task, int state);

    public void onProgressChanged(DownloadTask task, long readSize);
}
