/*
 * Holds a download's save settings, which JDFileService fills in and reads: the file name, the
 * child directory, the storage space, and the free space the target directory needs.
 */
package com.jd.framework.network.file;

/**
 * Where and how a downloaded file is saved: space 1 internal, 2 external; the file name and child directory.
 */
public class JDFileGuider {
    /**
     * When above zero, getFileSavePath returns null if the directory has fewer usable bytes than
     * this.
     */
    private long availableSize;
    private String childDirName;
    private String fileName;
    private boolean immutable;
    private int internalType;
    private int mode;
    /**
     * resetSaveFileParam stores 1 or 2 here. getFileSavePath treats any value but 1 as external
     * storage, and falls back to internal storage when no external directory exists.
     */
    private int space;
    private long totalSize;

    public long getAvailableSize() {
        return availableSize;
    }

    public void setAvailableSize(long availableSize) {
        this.availableSize = availableSize;
    }

    public String getChildDirName() {
        return childDirName;
    }

    public void setChildDirName(String childDirName) {
        this.childDirName = childDirName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isImmutable() {
        return immutable;
    }

    public void setImmutable(boolean immutable) {
        this.immutable = immutable;
    }

    public void setInternalType(int internalType) {
        this.internalType = internalType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
