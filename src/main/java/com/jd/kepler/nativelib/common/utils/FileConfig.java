package com.jd.kepler.nativelib.common.utils;

/**
 * Where a downloaded file goes: its type, its name and its store place (space 1 internal,
 * 2 external). Sizes, child directory and mode are left to the downloader's defaults.
 */
public class FileConfig {

	private int internalType;
	private boolean useCache;
	private String fileName;
	private int space;

	public void setFileType(int fileType) {
		this.internalType = fileType;
	}

	public int getInternalType() {
		return internalType;
	}

	/** A cached copy may answer only when set; a file that must be fetched anew is not immutable. */
	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public boolean isImmutable() {
		return useCache;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setStorePlace(int storePlace) {
		this.space = storePlace;
	}

	public int getSpace() {
		return space;
	}

	public long getAvailableSize() {
		return 0;
	}

	public String getChildDirName() {
		return null;
	}

	public int getMode() {
		return 0;
	}

	public long getTotalSize() {
		return 0;
	}
}
