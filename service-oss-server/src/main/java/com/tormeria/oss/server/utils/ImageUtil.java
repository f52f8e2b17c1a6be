/*
 * Makes the near-white pixels of an uploaded image transparent and writes the result as a PNG with
 * a random name in the JVM temp directory. It returns the directory, the original name and the
 * saved name so a caller can locate and upload the file.
 */
package com.tormeria.oss.server.utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * 图片工具类
 */
public class ImageUtil {

    /**
     * 接近白色的阈值, rgb各分量不小于此值视为白色背景
     */
    private static final int WHITE_THRESHOLD = 240;

    /**
     * 将图片的白色背景透明化, 以png保存到临时目录
     *
     * @param commonsMultipartFile 上传的图片
     * @return rootPath 文件目录(以/结尾), fileName 原文件名, useFileName 保存的文件名
     */
    public static Map<String, String> transferAlpha(CommonsMultipartFile commonsMultipartFile) {
        Map<String, String> map = new HashMap<>();
        // Ends with a separator, so callers can append useFileName directly.
        String rootPath = System.getProperty("java.io.tmpdir") + File.separator;
        String useFileName = UUIDUtil.getUUID() + ".png";
        try (InputStream inputStream = commonsMultipartFile.getInputStream()) {
            BufferedImage image = ImageIO.read(inputStream);
            BufferedImage alphaImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    int rgb = image.getRGB(x, y);
                    int r = (rgb >> 16) & 0xff;
                    int g = (rgb >> 8) & 0xff;
                    int b = rgb & 0xff;
                    // Every channel must be at least 240: 0xf5f5f5 (245 per channel) counts as
                    // white, 0x102030 does not.
                    boolean white = r >= WHITE_THRESHOLD && g >= WHITE_THRESHOLD && b >= WHITE_THRESHOLD;
                    // Masking with 0x00ffffff clears the alpha byte, keeping the colour but making
                    // the pixel fully transparent.
                    alphaImage.setRGB(x, y, white ? rgb & 0x00ffffff : rgb);
                }
            }
            ImageIO.write(alphaImage, "png", new File(rootPath + useFileName));
        } catch (IOException e) {
            // The IOException is only printed, so the map is returned even when no file was
            // written; a null from ImageIO.read on an unrecognised image instead throws
            // NullPointerException at getWidth, which propagates.
            e.printStackTrace();
        }
        map.put("rootPath", rootPath);
        map.put("fileName", commonsMultipartFile.getOriginalFilename());
        map.put("useFileName", useFileName);
        return map;
    }
}
