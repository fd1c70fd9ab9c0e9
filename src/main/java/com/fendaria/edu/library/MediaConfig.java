/*
 * Supplies media storage directories, a maximum image width and a page size through one shared
 * instance. The image, video and audio directories are built once, when the class loads, by
 * appending a subfolder to the app directory looked up in AppContextHolder.
 */
package com.fendaria.edu.library;

import com.fendaria.edu.library.app.AppContextHolder;
import com.fendaria.edu.library.app.Configurator;

public final class MediaConfig {
    public static final MediaConfig INSTANCE = new MediaConfig();
    // 保存目录
    private static final Object rootDir = AppContextHolder.INSTANCE.get(Configurator.ConfigKeys.APP_DIR);
    /**
     * Concatenation converts the looked-up object to text, so a null lookup gives the path
     * null/image.
     */
    private static final String imageDir = rootDir + "/image";
    private static final String videoDir = rootDir + "/video";
    private static final String audioDir = rootDir + "/audio";

    // 图片最大的宽度
    private static int maxImageWidth = 1280;
    // 分页大小
    private static int pageSize = 20;
    // 九宫格
    private static final int columnCount = 9;
    // base url
    private static final String baseUrl = "http://family-h5.example/";

    private MediaConfig() {
    }

    public final String getImageDir() {
        return imageDir;
    }

    public final String getAudioDir() {
        return audioDir;
    }

    public final int getMaxImageWidth() {
        return maxImageWidth;
    }

    public final int getPageSize() {
        return pageSize;
    }

}
