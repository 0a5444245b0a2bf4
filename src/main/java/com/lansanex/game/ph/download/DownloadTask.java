/*
 * Downloads one URL into a target file through a temporary sibling file (the target path plus a
 * fixed suffix), and reports progress and state changes to a TaskListener. The HttpTask held in
 * response calls back onStatusChanged. On HTTP 200 the task becomes CONNECTED, reads the total
 * size from the response headers, and copies the body in writeStream. At end of stream,
 * writeStream renames the temp file onto the target and sets DONE. Failures go through
 * retryOnError, which builds a fresh request with restart and hands the task back to TaskManager;
 * once the retry limit is reached, it sets ERROR instead. State changes made through setState are
 * either saved with TaskManager.updateTask or turned into a pause.
 */
package com.lansanex.game.ph.download;

import android.content.Context;

import com.lansanex.game.ph.util.StringDecoder;
import com.lansanex.game.ph.task.HttpTask;
import com.lansanex.game.ph.task.NetTask;
import com.lansanex.game.ph.task.RequestData;
import com.lansanex.game.ph.task.StatusListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 单个下载任务的信息
 * 
 */
public class DownloadTask implements StatusListener {

    /** 文件存储 */
    private File                 file;

    /** 下载链接 */
    private String               url;

    /** 下载任务存储key */
    private String               key;

    /** 标签，方便统计 */
    private Object               tag;

    /** 监听器 */
    private TaskListener       listener;

    /** 任务状态 */
    private volatile int         state;

    /**
     * The current request. restart replaces it with a new HttpTask, and applyHeaders,
     * fetchTotalSize and getEtag read from it.
     */
    private NetTask              response;

    /**
     * Buffered wrapper (409600-byte buffer) around the body stream of the latest 200 response.
     */
    private BufferedInputStream  input;

    /**
     * The TaskManager singleton, which saves task state and queues, resumes and removes tasks.
     */
    private TaskManager          manager;

    /** 真实文件大小 -1还未知 */
    private int                  totalSize;

    /** 下载大小 */
    private int                  downloaded;

    /** 文件签名 */
    private String               etag;

    /** 文件标识 */
    private String               signature;

    /**
     * Counts retries in retryOnError, and is reset to 0 only when the limit is reached and the
     * task is set to ERROR.
     */
    private int                  retryCount;

    /** 断点续传方式: 0:重头下载 1:断点续传 */
    private int                  mode;

    /**
     * With the post-increment check in retryOnError, up to 30 restarts happen before ERROR is set.
     */
    private int                  maxRetries = 30;

    /**
     * <p>
     * 未启动
     */
    static final int             NONE       = 0x0;

    /**
     * <p>
     * 开始
     */
    static final int             START      = 0x01;

    /**
     * <p>
     * 已连接
     */
    static final int             CONNECTED  = 0x02;

    /**
     * <p>
     * 暂停
     */
    static final int             PAUSED     = 0x03;

    /**
     * <p>
     * 下载完成
     */
    static final int             DONE       = 0x04;

    /**
     * <p>
     * 错误
     */
    static final int             ERROR      = 0x05;

    /**
     * This rebuilds a stored task from the record that TaskManager.toRecord wrote. connect then
     * attaches the listener and builds the headers; applyHeaders replaces downloaded with the temp
     * file's length in mode 1, or 0 otherwise.
     */
    DownloadTask(Context context, TaskRecord record) {
        // The request object is built first; the stored fields are then copied over unchanged,
        // including the stored state.
        RequestData params = new RequestData(record.url);
        // 下载任务
        response = new HttpTask(context, params);
        // 管理器
        manager = TaskManager.getInstance();
        // 链接
        url = record.url;
        // 文件
        file = new File(record.filePath);
        // 下载大小
        downloaded = record.downloaded;
        // 真实文件大小
        totalSize = record.totalSize;
        // 任务状态
        state = record.state;
        // etag
        etag = record.etag;
        // 标识
        signature = record.signature;
        // 下载模式
        mode = record.mode;
        // 存储的key
        key = record.key;
        // connect has to run after mode and file are restored, because applyHeaders reads both to
        // pick the resume offset and to reset downloaded.
        connect();
    }

    /**
     * <pre>
     * 创建一个下载器
     * 
     * @param url 下载链接
     * @param file 文件存储
     * @param mode 断点续传方式: 0:重头下载 1:断点续传
     */
    public DownloadTask(String url, File file, int mode) {
        this.file = file;
        this.url = url;
        response = new HttpTask(TaskManager.getInstance().context, new RequestData(url));
        // -1 marks the size as unknown until fetchTotalSize parses it from a 200 response.
        this.totalSize = -1;
        state = NONE;
        this.mode = mode;
        // mode is already set here, so in mode 1 applyHeaders sets downloaded from the existing
        // temp file's length.
        connect();
    }

    /**
     * Copies the response body into the temp file. The loop runs on the thread that delivered the
     * status callback and stops when the stream ends or the state leaves CONNECTED.
     */
    private void writeStream(InputStream stream) {
        // Keeps the request that produced this stream, because retryOnError may replace response
        // through restart before finally runs, and finally must abort this one.
        NetTask task = response;
        RandomAccessFile writer = null;
        int readSize = 0;
        try {
            // Writes go to the temp path that localSize also checks, so the target file only
            // appears once the download is complete.
            File output = new File(file.getAbsolutePath() + StringDecoder.decode("\u00cc\u00ea\u00de\u012f"));
            File parent = output.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // A RandomAccessFile is used so the resume branch can compare the temp file's length
            // and seek to its end before appending.
            writer = new RandomAccessFile(output, StringDecoder.decode("\u0110\u00ed"));
            if (mode == 1) {
                // In mode 1, a response header is checked against an expected value; per the
                // existing comment below, a mismatch means the partial request was not honoured.
                String header = response.getHeaders().get(StringDecoder.decode("\u00df\u00d9\u00d4\u0124\u00e9\u0129\u00c9\u00dc\u0128\u012b\u0105\u00db\u00e4"));
                if (StringDecoder.decode("\u0100\u00ef\u00e5\u0124\u00ec").equalsIgnoreCase(header)) {
                    String content = response.getHeaders().get(StringDecoder.decode("\u00e1\u00e5\u00df\u0133\u00de\u0123\u0110\u00b7\u0119\u011e\u010c\u00dd\u00d6"));
                    if (content != null) {
                        // The number is read after the header value's first six characters, cut at
                        // a separator, and must equal the temp file length. For example, with 1000
                        // bytes already on disk it must parse to 1000, and writing then continues
                        // at byte 1000.
                        String length = content.substring(6).split(StringDecoder.decode("\u00f9\u00a3\u00a0\u011c"))[0];
                        if (Integer.valueOf(length) != writer.length()) {
                            throw new RuntimeException(StringDecoder.decode("\u7fef\u7f52\u9045\u579d\u6626\u716e\u660c\u63f8\u4ed4\u6c20\u790c"));
                        } else {
                            writer.seek(writer.length());
                        }
                    }
                } else {
                    // Range error, restart download
                    mode = 0;
                    // mode is switched to 0 before retrying, so the restarted request's
                    // applyHeaders asks from the beginning and downloaded drops to 0.
                    retryOnError(null);
                    // The throw skips the copy loop, since this response cannot be appended to the
                    // temp file.
                    throw new RuntimeException(StringDecoder.decode("\u67ab\u5317\u56d9\u4ecc\u65a8\u63b6\u6649\u7143\uffd3\u928a\u664e\u4e81\u8fee"));
                }
            }

            // A single 4,096,000-byte buffer is reused for every read.
            byte[] bytes = new byte[4096000];
            // Because state is volatile, pause or any other state change stops the copy after the
            // current read. The temp file then keeps what was written, for a later resume.
            while (state == CONNECTED) {
                readSize = stream.read(bytes);
                if (readSize == -1) {
                    break;
                } else {
                    writer.write(bytes, 0, readSize);
                }
                // downloaded accumulates each chunk, while the listener is passed only the size of
                // this chunk.
                downloaded += readSize;
                if (listener != null) {
                    listener.onProgressChanged(this, readSize);
                }
            }

            // Completion requires end of stream; leaving the loop because the state changed leaves
            // readSize at the last positive count, so no rename happens.
            if (readSize == -1) {
                output.renameTo(file);
                setState(DONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here is routed to the retry path, including I/O errors, the offset
            // mismatch and number parsing failures.
            retryOnError(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The request that gave this stream is aborted on every exit path, including success,
            // so a response is never reused; restart always builds a new HttpTask.
            task.abort();
        }
    }

    /**
     * retryCount values 0 to 29 pass the check and restart. On the 31st failure the counter reads
     * 30, so it is reset and the state becomes ERROR.
     */
    private void retryOnError(Exception e) {
        if (retryCount++ < maxRetries) {
            restart();
        } else {
            retryCount = 0;
            setState(ERROR);
        }
    }

    /**
     * Registers this task for the current request's status callbacks, then rebuilds its headers,
     * so it must run whenever response is replaced.
     */
    private void connect() {
        response.setListener(this);
        applyHeaders();
        manager = TaskManager.getInstance();
    }

    private void restart() {
        // A new HttpTask is needed because writeStream aborts the old one on every exit.
        response = new HttpTask(TaskManager.getInstance().context, new RequestData(url));
        applyHeaders();
        connect();
        // START is set before resumeTask so the new request's callbacks are handled;
        // onStatusChanged ignores every state except START and CONNECTED.
        setState(START);
        manager.resumeTask(this);
    }

    /**
     * Puts fixed headers on the current request's params, plus one header whose value depends on
     * mode. Both this method and writeStream read mode.
     */
    private void applyHeaders() {
        if (response != null) {
            response.getParams().putHeader(StringDecoder.decode("\u00df\u00d9\u00d4\u0124\u00e9\u0129"), StringDecoder
                    .decode("\u0107\u00e3\u00d2\u0126\u00de\u00e4\u0103\u00f3\u012d\u00e9\u00be\u00df\u00de\u0120\u00e0\u011a\u00cb\u00f4\u0137\u0122\u0105\u00a2\u0091\u0128\u00e6\u0116\u0103\u00ef\u00f6\u012d\u0108\u00e6\u00d6\u0126\u00a5\u00d5\u0105\u00f7\u0128\u0124\u0103\u00a5\u00e1\u0129\u00e9"
                            + "\u011a\u0103\u00b6\u00e7\u011e\u010e\u00e6\u00dd\u0128\u00dc\u0116\u0110\u00f3\u0136\u012b\u00cd\u00ee\u009e\u0132\u00e1\u0124\u00ff\u00f5\u013e\u011e\u0114\u00db\u009e\u0125\u00e5\u0116\u010f\u00f2\u00f3\u00dd\u00ff\u00e6\u00e1\u012b\u00e2\u0118\u00fd\u00fe\u0130\u012c\u010c\u00a5\u00e9\u0120\u00e6\u0121"
                            + "\u00c7\u0102\u0134\u0129\u00ca\u0096\u00d2\u012f\u00e9\u0121\u0105\u00ed\u0128\u0131\u0107\u00e5\u00df\u00ee\u00ef\u0123\u0100\u00b8\u0134\u0130\u00cb\u00ee\u00e1\u0132\u00dd\u0124\u00ff\u00ff\u0134\u0122\u010c\u00ea\u009d\u00df\u00da\u0125\u010c\u00f6\u0130\u0120\u00ff\u00ea"
                            + "\u00da\u012e\u00e7\u00e4\u0114\u00b7\u0134\u0130\u00cb\u00ee\u00d3\u0120\u00e9\u00e1\u00bc\u00eb\u0137\u012d\u010a\u00df\u00d4\u0120\u00ed\u011e\u010b\u00f8\u00f6\u0135\u00cb\u00e3\u00e4\u00ec\u00da\u0125\u010c\u00f6\u0130\u0120\u00ff\u00ea\u00da\u012e\u00e7\u00e1\u00bc"
                            + "\u00eb\u0137\u012d\u010a\u00df\u00d4\u0120\u00ed\u011e\u010b\u00f8\u00f6\u0133\u010c\u00da\u009f\u012c\u00ec\u00e2\u0101\u0102\u012a\u0122\u010a\u00a2\u0091\u0120\u00e9\u0125\u0108\u00f3\u012a\u011e\u0112\u00df\u00e0\u012d\u00a8\u012b\u010a\u00ee\u00f5\u012a\u0111\u00a3\u00e1"
                            + "\u012e\u00f0\u011a\u010e\u00fa\u0136\u0126\u010c\u00ea\u009d\u00df\u00da\u0125\u010c\u00f6\u0130\u0120\u00ff\u00ea\u00da\u012e\u00e7\u00e4\u0109\u00fd\u013e\u012c\u0110\u00da\u009d\u00df\u00a3\u00e4\u00c6"));
            response.getParams().putHeader(StringDecoder.decode("\u00df\u00d9\u00d4\u0124\u00e9\u0129\u00c9\u00d6\u0128\u012b\u0105\u00eb\u00d2\u0126\u00de"), StringDecoder
                    .decode("\u0118\u00de\u009e\u0102\u00c7"));
            response.getParams().putHeader(StringDecoder.decode("\u00e1\u00de\u00d2\u0131\u00ec\u011a\u0110"), StringDecoder.decode("\u00f3\u00ca\u00b7\u00ec\u00b1"));
            if (mode == 1) {
                // The resume offset comes from the temp file on disk, not from the stored
                // downloaded count, so bytes written but never saved are not fetched again.
                long remain = localSize();
                // 从本地已下载的位置继续
                downloaded = (int) remain;
                String range = StringDecoder.decode("\u0100\u00ef\u00e5\u0124\u00ec\u00f2") + remain + StringDecoder.decode("\u00cb");
                response.getParams().putHeader(StringDecoder.decode("\u00f0\u00d7\u00df\u0126\u00de"), range);
            } else {
                // In mode 0, a fixed header value is sent and downloaded restarts at 0.
                response.getParams().putHeader(StringDecoder.decode("\u00f0\u00d7\u00df\u0126\u00de"), StringDecoder.decode("\u0100\u00ef\u00e5\u0124\u00ec\u00f2\u00cc\u00b7"));
                downloaded = 0;
            }

            response.getParams().putHeader(StringDecoder.decode("\u00f3\u00e9\u00d6\u0131\u00a6\u00f6\u0103\u00ef\u0135\u0131"),
                    StringDecoder.decode("\u00eb\u00e5\u00eb\u0128\u00e5\u0121\u00fd\u00b9\u00fb\u00eb\u00ce\u0096\u0099\u0122\u00e8\u0122\u010c\u00eb\u013b\u0126\u0100\u00e2\u00d6\u00fa\u0099\u0102\u00ef\u00d3\u010c\u00dd\u00d6\u00a4\u00a1\u00fa"
                            + "\u0099\u010c\u0105\u00f8\u012b\u012c\u0115\u00e9\u0091\u010d\u00cd\u00d5\u00d1\u00b8\u00f9\u00f8\u00be\u00ca\u00e3\u0128\u00dd\u011a\u010a\u00fe\u00f6\u00f1\u00cc\u00a6\u00ac\u00df\u00a7\u0103\u00e1\u00de\u00e7\u0100\u00ea\u00c8\u0091\u00f0\u00a7\u00e6\u00ca"
                            + "\u00be\u00fa\u00ef\u00d0\u00b1\u0091\u00ed\u00c7\u00fa\u00f0\u00aa\u010a\u0109\u00f0\u0096\u00a3\u00ed\u00a9\u00e3\u00d1\u00ba\u00fe\u00ef\u00d5\u00b1\u0091\u00ed\u00c7\u00fa\u00f0\u00aa\u010a\u0109\u00f0\u0096\u00a4\u00ed\u00a9\u00e3\u00cc\u00be\u00fc\u00ed\u00d4"
                            + "\u00a4\u00a4\u00ef\u00b4\u00d5\u00ca\u00d8\u010c\u0111\u00be\u00b9\u00bd\u0111\u0099\u00e8\u00ca\u00ba\u00f5\u00f1\u00d3\u00a6\u00a7\u00ed\u00ab\u00e6\u00d1\u00bc\u0102\u00dd\u00cc\u00c4\u00b6\u0113\u0099\u00f8\u00e8\u00dc\u00e7\u00f0\u00cc\u00ab\u009f\u00f2\u00a9"
                            + "\u00ec\u00ce\u00c3\u00f0"));
            response.getParams().putHeader(StringDecoder.decode("\u00e1\u00e5\u00df\u012d\u00de\u0118\u0110\u00f3\u0136\u012b"), StringDecoder.decode("\u00e9\u00db\u00d6\u012f\u00a6\u00f6\u0108\u00f3\u013d\u0122"));
        }
    }

    /**
     * @return key
     */
    public String getKey() {
        return key;
    }

    /**
     * Setting the same state again does nothing, so each transition is saved and reported once.
     */
    void setState(int state) {
        if (state != this.state) {
            this.state = state;
            // && binds tighter than ||, so this pauses on DONE while the manager is paused or on
            // ERROR while it is started. pause calls setState(NONE), so the listener hears NONE
            // first and then this call's DONE or ERROR, while the field holds NONE.
            if (state == DONE && manager.isPaused() || state == ERROR && manager.isStarted()) {
                pause();
            } else {
                // 保存当前下载信息
                manager.updateTask(this);
            }
            // 通知状态改变
            if (listener != null) {
                listener.onStateChanged(this, state);
            }
        }
    }

    /**
     * 任务状态改变监听器
     * 
     * @param listener
     */
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStatusChanged(NetTask task, int code) {
        // Status codes are handled only while the state is START or CONNECTED; callbacks in any
        // other state are ignored.
        switch (state) {
            case CONNECTED:
            case START:
                switch (code) {
                    case -4:
                    case -3:
                        // 出错重试
                        retryOnError(task.getError());
                        break;
                    case -2:
                        // 不处理
                        break;
                    case HttpURLConnection.HTTP_OK:
                        // 更改状态
                        setState(CONNECTED);
                        // 解析返回流
                        input = new BufferedInputStream(task.getStream(), 409600);
                        // Clearing the stored size makes fetchTotalSize parse it again from this
                        // response instead of keeping a restored value.
                        totalSize = -1;
                        // 文件总大小
                        totalSize = fetchTotalSize();
                        // 写文件
                        writeStream(input);
                        break;
                    default:
                        // Any other status, such as 404, aborts the request without retrying or
                        // changing state.
                        task.abort();
                }
                break;
        }
    }

    /**
     * 设置标签
     * 
     * @param tag
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 设置文件唯一标识
     * 
     * @param signature
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * 获取服务器响应
     * 
     * @return response
     */
    public NetTask getResponse() {
        return response;
    }

    /**
     * 获取文件
     * 
     * @return file
     */
    public File getFile() {
        return file;
    }

    /**
     * 开始下载
     */
    public void start() {
        // An existing target file counts as finished without any network request.
        if (hasLocalFile()) {
            // 不重头下载
            setState(DONE);
        } else {
            switch (state) {
                case NONE:
                    // findTask matches by equals, meaning the same URL and the same file.
                    DownloadTask task = manager.findTask(this);
                    if (task == null) {
                        // 新建下载任务并添加到等待队列
                        downloaded = 0;
                        // 开始
                        setState(START);
                        // 加入队列
                        manager.addTask(this);
                    } else {
                        // An equal task is added again only if this one is not queued or the found
                        // task already ended in DONE or ERROR; in every other case start does
                        // nothing.
                        if (!manager.isQueued(this) || task.state == DONE || task.state == ERROR) {
                            if (file != null) {
                                downloaded = 0;
                                // 开始
                                setState(START);
                                // 加入队列
                                manager.addTask(this);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 恢复下载
     */
    public void resume() {
        // Only PAUSED and ERROR restart; in other states resume does nothing.
        switch (state) {
            case PAUSED:
            case ERROR:
                restart();
                break;
        }
    }

    /**
     * 链接和文件都相同时视为同一任务
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DownloadTask) {
            DownloadTask task = (DownloadTask) o;
            String url = getUrl();
            // Returns false whenever this task's URL or file is null, even when compared with
            // itself.
            if (url != null && file != null) {
                return url.equals(task.getUrl()) && file.equals(task.getFile());
            }
        }
        return false;
    }

    /**
     * 暂停
     */
    public void pause() {
        // Sets NONE rather than PAUSED, which also ends the copy loop in writeStream, then removes
        // the task from the manager.
        setState(NONE);
        manager.removeTask(this);
    }

    /**
     * 获取状态
     * 
     * @return state
     */
    public int getState() {
        return state;
    }

    /**
     * 真实大小
     * 
     * @return total
     */
    public int fetchTotalSize() {
        if (response == null) {
            return totalSize;
        }
        // The size is parsed once, only from a 200 response; a known value or any other status
        // returns the cached field.
        if (totalSize == -1 && response.getStatus() == HttpURLConnection.HTTP_OK) {
            Map<String, String> headers = response.getHeaders();
            if (headers != null) {
                String content = headers.get(StringDecoder.decode("\u00e1\u00e5\u00df\u0133\u00de\u0123\u0110\u00b7\u0119\u011e\u010c\u00dd\u00d6"));
                if (content != null) {
                    // Takes the text after the last occurrence of a separator character in a
                    // header value, trims it, and parses it as an int.
                    totalSize = Integer.valueOf(content.substring(content.lastIndexOf(StringDecoder.decode("\u00cd")) + 1).trim());
                }
            }
        }
        return totalSize;
    }

    /**
     * 真实已下载多少
     * 
     * @return downloaded
     */
    public int getDownloaded() {
        return downloaded;
    }

    /**
     * etag
     * 
     * @return etag
     */
    public String getEtag() {
        // Read at most once from a 200 response's headers, then cached; it stays null if the
        // header is absent.
        if (etag == null && response.getStatus() == HttpURLConnection.HTTP_OK) {
            Map<String, String> headers = response.getHeaders();
            if (headers != null) {
                etag = headers.get(StringDecoder.decode("\u0104\u00df\u00dd\u0124\u00e7\u0116\u0109\u00ef"));
            }
        }
        return etag;
    }

    /**
     * 唯一签名id
     * 
     * @return signature
     */
    public String getSignature() {
        return signature;
    }

    /**
     * 下载模式
     * 
     * @return mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * 链接
     * 
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取标签
     * 
     * @return tag
     */
    public Object getTag() {
        return tag;
    }

    /**
     * 截止到当前已下载多少字节
     * 
     * @return size
     */
    public long localSize() {
        // Uses the same suffix as the temp file in writeStream; returns 0 when it is missing or is
        // a directory.
        File tempFile = new File(file.getAbsoluteFile() + StringDecoder.decode("\u00cc\u00ea\u00de\u012f"));
        if (tempFile.exists() && tempFile.isFile()) {
            return tempFile.length();
        } else {
            return 0;
        }
    }

    /**
     * 判断本地是否存在该文件
     * 
     * @return true if file exists
     */
    public boolean hasLocalFile() {
        // A null file counts as not present, so start proceeds to the queue.
        return file != null ? file.exists() : false;
    }

    /**
     * 打印
     */
    @Override
    public String toString() {
        // Joins the URL, file, state, downloaded and totalSize with fixed delimiters.
        return StringDecoder.decode("\u00f9") + getUrl() + StringDecoder.decode("\u00be") + file + StringDecoder.decode("\u00be") + state + StringDecoder.decode("\u00be") + downloaded + StringDecoder.decode("\u00be")
                + totalSize + StringDecoder.decode("\u00fb");
    }
}
