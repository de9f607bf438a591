/*
 * Holds one byte range of a multi-thread download and matches one row of the download_info table.
 * It records the worker that owns the range, its inclusive start and end offsets, how many bytes
 * from startPos are already written, and the url and task it belongs to.
 */
package ne.sh.utils.commom.misc.download;

public class DownloadInfo {

    private int threadId;
    private int startPos;
    private int endPos;
    /**
     * Counted from startPos, so a worker resumes writing at startPos plus this value.
     */
    private int completeSize;
    private String url;
    private String taskId;

    public DownloadInfo(int threadId, int startPos, int endPos, int completeSize, String url, String taskId) {
        super();
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = completeSize;
        this.url = url;
        this.taskId = taskId;
    }
    /**
     * Leaves every field at its default of zero or null, to be filled through the setters.
     */
    public DownloadInfo() {
        super();
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public int getThreadId() {
        return threadId;
    }
    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }
    public int getStartPos() {
        return startPos;
    }
    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }
    public int getEndPos() {
        return endPos;
    }
    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }
    public int getCompleteSize() {
        return completeSize;
    }
    public void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
    }
    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }

    @Override
    public String toString() {
        // The url is left out of this text.
        return "DownloadInfo [threadId=" + threadId + ", startPos=" + startPos
                + ", endPos=" + endPos + ", compeleteSize=" + completeSize
                + ", id=" + taskId + "]";
    }

}
