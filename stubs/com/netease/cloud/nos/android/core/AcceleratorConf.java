/* Stand-in for the NOS object-storage upload SDK (com.netease.cloud.nos.android), written from the callers in this tree. */
package com.netease.cloud.nos.android.core;

import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;

/** Upload settings. The stand-in uses the chunk size (progress steps); the others are kept as set. */
public class AcceleratorConf {
    private static final int MIN_CHUNK = 4 * 1024;
    private static final int MAX_CHUNK = 4 * 1024 * 1024;

    private long monitorInterval = 120000L;
    private int connectionTimeout = 10000;
    private long refreshInterval = 7200000L;
    private int soTimeout = 30000;
    private int chunkSize = 32 * 1024;
    private int chunkRetryCount = 2;
    private int queryRetryCount = 2;

    public void setMonitorInterval(long monitorInterval) {
        this.monitorInterval = monitorInterval;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public void setChunkSize(int chunkSize) throws InvalidChunkSizeException {
        if (chunkSize < MIN_CHUNK || chunkSize > MAX_CHUNK) {
            throw new InvalidChunkSizeException("chunk size must be between " + MIN_CHUNK + " and " + MAX_CHUNK);
        }
        this.chunkSize = chunkSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public void setChunkRetryCount(int chunkRetryCount) {
        this.chunkRetryCount = chunkRetryCount;
    }

    public void setQueryRetryCount(int queryRetryCount) {
        this.queryRetryCount = queryRetryCount;
    }
}
