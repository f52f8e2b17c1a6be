package com.tormeria.oss.server.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/**
 * base64签名图片工具类
 */
public class Base64SignatureUtil {

    /**
     * 将base64字符串解码后写入文件
     *
     * @param base64   base64字符串(不含 data:...;base64, 前缀)
     * @param path     文件目录, 以/结尾
     * @param fileName 文件名
     */
    public static void decodeBase64ToImage(String base64, String path, String fileName) throws IOException {
        try (OutputStream out = new FileOutputStream(path + fileName)) {
            // The MIME decoder ignores line breaks and other non-base64 characters. An existing
            // file at the path is overwritten.
            out.write(Base64.getMimeDecoder().decode(base64));
        }
    }
}
