/*
 * Calls OssManageUtil and OssThread directly inside the server test context, where storage points
 * at the local HTTP server, and checks each stored object by downloading it. It covers stream and
 * request-body media uploads, copying an object by url and deleting it, a part read that fails in
 * uploadPartETag, and an upload run on its own thread.
 */
package com.tormeria.oss.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tormeria.oss.server.config.OssConfig;
import com.tormeria.oss.server.utils.oss.OssManageUtil;
import com.tormeria.oss.server.utils.oss.OssThread;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

class OssManageUtilTest extends OssServerTestBase {

    private static final byte[] MEDIA = "media bytes".getBytes(StandardCharsets.UTF_8);

    @Test
    void uploadMessageMediaFileStoresAStreamAndARequestBody() throws Exception {
        // The extension is passed without a dot, and the url must start with ACCESS_URL plus / and
        // end with .amr.
        String url = OssManageUtil.uploadMessageMediaFile(new ByteArrayInputStream(MEDIA), "amr");
        assertTrue(url.startsWith(OssConfig.ACCESS_URL + "/") && url.endsWith(".amr"), url);
        assertArrayEquals(MEDIA, stored(url));

        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
        // The query string gives the byte count and a name whose .mp3 extension the url keeps; the
        // body holds the content.
        request.setQueryString("size=" + MEDIA.length + "&name=voice.mp3");
        request.setContent(MEDIA);
        String requestUrl = OssManageUtil.uploadMessageMediaFile(request);
        assertTrue(requestUrl.endsWith(".mp3"), requestUrl);
        assertArrayEquals(MEDIA, stored(requestUrl));
    }

    @Test
    void uploadFileByUrlCopiesTheObjectAndDeleteFileRemovesIt() throws Exception {
        // Here the extension is passed with its dot.
        String source = OssManageUtil.uploadMessageMediaFile(new ByteArrayInputStream(MEDIA), ".txt");
        // An empty second argument gives a copy whose url ends in .jpg, although the source ends
        // in .txt.
        String copy = OssManageUtil.uploadFileByUrl(source, "");
        assertTrue(copy.endsWith(".jpg"), copy);
        assertArrayEquals(MEDIA, stored(copy));

        OssManageUtil.deleteFile(copy);
        // Once the copy is deleted its url answers not found, which URL.openStream raises as
        // FileNotFoundException and stored wraps; the source object must still be readable.
        UncheckedIOException missing = assertThrows(UncheckedIOException.class, () -> stored(copy));
        assertTrue(missing.getCause() instanceof FileNotFoundException);
        assertArrayEquals(MEDIA, stored(source));
    }

    @Test
    void uploadPartETagFailsWhenAPartCannotBeRead() throws Exception {
        // An item kept in memory (threshold 1024, no repository) whose getInputStream always
        // fails; MEDIA is written first, so it has content and a size, but its bytes can't be read
        // back.
        DiskFileItem unreadable = new DiskFileItem("file", "text/plain", false, "part.bin", 1024, null) {
            @Override
            public InputStream getInputStream() throws IOException {
                throw new IOException("disk read error");
            }
        };
        try (OutputStream out = unreadable.getOutputStream()) {
            out.write(MEDIA);
        }
        // The read failure must come out as IllegalStateException.
        assertThrows(IllegalStateException.class, () -> OssManageUtil.uploadPartETag("parts", new CommonsMultipartFile(unreadable)));
    }

    @Test
    void ossThreadUploadsItsFileAndGivesTheUrl() throws Exception {
        FileItem fileItem = new DiskFileItemFactory().createItem("file", "text/plain", false, "thread.txt");
        try (OutputStream out = fileItem.getOutputStream()) {
            out.write(MEDIA);
        }
        // OssThread is a Runnable; join waits for run to end, so getUrlPath then holds the result,
        // under ACCESS_URL plus the folder passed as the first argument.
        OssThread ossThread = new OssThread("thread", new CommonsMultipartFile(fileItem));
        Thread thread = new Thread(ossThread);
        thread.start();
        thread.join();
        assertTrue(ossThread.getUrlPath().startsWith(OssConfig.ACCESS_URL + "/thread/"));
        assertArrayEquals(MEDIA, stored(ossThread.getUrlPath()));
    }
}
