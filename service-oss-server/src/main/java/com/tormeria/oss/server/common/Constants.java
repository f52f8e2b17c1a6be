/*
 * Holds fixed image-upload settings for the UEditor rich-text editor.
 */
package com.tormeria.oss.server.common;

/**
 * 常量类
 */
public class Constants {

    /**
     * ue编辑器图片上传配置
     */
    public static final String imageActionName = "uploadimage";
    public static final String imageFieldName = "file";
    public static final Integer imageMaxSize = 2048000;
    public static final String[] imageAllowFiles = {".png", ".jpg", ".jpeg", ".gif", ".bmp"};
    public static final Boolean imageCompressEnable = true;
    /**
     * When compression is enabled, UEditor shrinks any image wider or taller than this many
     * pixels.
     */
    public static final Integer imageCompressBorder = 1600;
    public static final String imageInsertAlign = "none";
    public static final String imageUrlPrefix = "";
    /**
     * UEditor fills in the date parts, a timestamp and six random digits.
     */
    public static final String imagePathFormat = "/ueditor/jsp/upload/image/{yyyy}{mm}{dd}/{time}{rand:6}";
}
