/*
 * Holds one image's source path and origin, both fixed at creation through of(), plus a compressed
 * path that is filled in later; being Serializable, it can be passed whole between components.
 */
package com.dalvotia.app.ui.imgselector.bean;

import java.io.Serializable;

/**
 * An image to compress: where it came from, and the compressed copy's path once made.
 */
public class TImage implements Serializable {
    public enum FromType {
        CAMERA, OTHER
    }

    private final String originalPath;
    private final FromType fromType;
    /**
     * Null until ImageCompressor.start stores the output file's path here.
     */
    private String compressPath;

    private TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.fromType = fromType;
    }

    public static TImage of(String path, FromType fromType) {
        return new TImage(path, fromType);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
