// Stand-in for uploadservice 3.x's UploadInfo: where an upload stands (bytes sent of the total, retries made).
package net.gotev.uploadservice;

public class UploadInfo {

    private final String uploadId;
    private final long startTime;
    private final long uploadedBytes;
    private final long totalBytes;
    private final int numberOfRetries;

    UploadInfo(String uploadId, long startTime, long uploadedBytes, long totalBytes, int numberOfRetries) {
        this.uploadId = uploadId;
        this.startTime = startTime;
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
        this.numberOfRetries = numberOfRetries;
    }

    public String getUploadId() {
        return uploadId;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getProgressPercent() {
        return totalBytes <= 0 ? 0 : (int) (uploadedBytes * 100 / totalBytes);
    }

    /**
     * This stub measures the time when the method is called, so the value keeps growing; the
     * library fixes it when the info is made.
     */
    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    public int getNumberOfRetries() {
        return numberOfRetries;
    }
}
