package com.qq.e.comm.plugin.image;

import java.io.File;

/**
 * A loaded image: the cache file that holds it.
 */
public class ImageResult {

    /**
     * The file as ImageLoader gives it; decoding is left to the caller.
     */
    private final File file;

    public ImageResult(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
