package com.lansanex.game.ph.download;

public interface TaskListener {
    
    /**
     * oldState is the state the task held before the change; the new state is read from info.
     */
    public void onStateChanged(DownloadTask info, int oldState);

    public void onProgressChanged(DownloadTask info, long offset);
}
