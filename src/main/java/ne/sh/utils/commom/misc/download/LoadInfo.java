/*
 * Sums up a download for the caller of DownloadController.prepare: the total bytes across all
 * ranges, the bytes already written, and the url and task id.
 */
package ne.sh.utils.commom.misc.download;

public class LoadInfo {
    /**
     * Unlike the other fields it is public, so code can read or change it without the accessors.
     */
    public int fileSize;
    private int complete;
    private String urlString;
    private String taskId;

    public LoadInfo(int fileSize, int complete, String urlString, String taskId) {
        super();
        this.fileSize = fileSize;
        // On a first download this is 0, and on a resume it is the sum of the completed bytes
        // stored for each range.
        this.complete = complete;
        this.urlString = urlString;
        this.taskId = taskId;
    }

    public LoadInfo() {
        super();
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getTaskId() { return taskId; }

    public void setTaskId(String taskId){ this.taskId = taskId; }

    @Override
    public String toString() {
        return "LoadInfo [fileSize=" + fileSize + ", complete=" + complete
                + ", urlstring=" + urlString + ", id=" + taskId + "]";
    }


}
