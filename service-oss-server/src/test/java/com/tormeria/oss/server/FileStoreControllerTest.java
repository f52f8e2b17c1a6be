/*
 * Tests the file store endpoints under API through TestRestTemplate and checks each outcome
 * against what the local storage server actually holds, read back with stored. It covers single,
 * multiple and large uploads, update and delete leaving old rows with DELETE_STATUS, downloads,
 * the ue upload endpoint, signature images, stream uploads, and rows recorded from existing urls.
 */
package com.tormeria.oss.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tormeria.oss.server.common.Constants;
import com.tormeria.oss.server.enums.BaseStatusEnum;
import com.tormeria.oss.server.enums.ReturnCodeEnum;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

class FileStoreControllerTest extends OssServerTestBase {

    /**
     * Fixed payload that is compared byte for byte after each upload.
     */
    private static final byte[] TEXT = "hello oss".getBytes(StandardCharsets.UTF_8);
    private static final Integer FAILURE = ReturnCodeEnum.FAILURE.getValue();

    /**
     * The server's own multipart resolver, injected so its in-memory size threshold can be read.
     */
    @Autowired
    private CommonsMultipartResolver multipartResolver;

    @Test
    void singleFileUploadsStoreTheBytesInTodaysFolderAndRecordTheUrl() {
        LocalDate today = LocalDate.now();
        // The expected folder has unpadded month and day, e.g. /<year>/1/3/ on day 3 of month 1.
        String folder = "/" + today.getYear() + "/" + today.getMonthValue() + "/" + today.getDayOfMonth() + "/";
        // All four endpoints must act alike for one file: success code, a url in today's folder
        // that keeps the .zip extension, the exact bytes stored, and VALID_STATUS.
        for (String endpoint : new String[]{"/saveFile", "/saveFileTest", "/uploadMultipartFile", "/uploadArchive"}) {
            Map<String, Object> result = post(API + endpoint, form("file", file("a.zip", TEXT)));
            assertEquals(ReturnCodeEnum.SUCCEED.getValue(), result.get("code"), endpoint);
            String url = data(result).get("url").toString();
            assertTrue(url.contains(folder) && url.endsWith(".zip"), url);
            assertArrayEquals(TEXT, stored(url), endpoint);
            assertEquals(BaseStatusEnum.VALID_STATUS.getValue(), data(result).get("status"));
        }
    }

    @Test
    void saveLargerFileJoinsItsPartsInOrder() {
        // 5 * 1024 * 1024 + 7 = 5242887 bytes, not a whole number of MiB; the fixed seed 7 makes
        // the content the same on every run.
        byte[] large = new byte[5 * 1024 * 1024 + 7];
        new Random(7).nextBytes(large);
        // 大文件缓存在磁盘而不是内存
        assertTrue(multipartResolver.getFileItemFactory().getSizeThreshold() < large.length);
        Map<String, Object> entity = data(post(API + "/saveLargerFile", form("file", file("big.bin", large))));
        // Byte-for-byte equality with the random input shows the parts were joined in order.
        assertArrayEquals(large, stored(entity.get("url")));
    }

    @Test
    @SuppressWarnings("unchecked")
    void saveFilesStoresEveryFileWithItsOwnRow() {
        // Both parts use the field name files; form adds them under one key, so they are sent as
        // two parts.
        List<Map<String, Object>> entities = (List<Map<String, Object>>) post(API + "/saveFiles",
                form("files", file("a.txt", "one".getBytes()), "files", file("b.txt", "two".getBytes()))).get("data");
        // Compared as a set because the order of the returned rows is not asserted; distinct ids
        // then show each file got its own row.
        assertEquals(new HashSet<>(Arrays.asList("one", "two")),
                entities.stream().map(e -> new String(stored(e.get("url")))).collect(Collectors.toSet()));
        assertNotEquals(entities.get(0).get("id"), entities.get(1).get("id"));
    }

    @Test
    void updateDeletesTheOldRowAndStoresTheNewFile() {
        Object oldId = data(post(API + "/saveFile", form("file", file("old.txt", TEXT)))).get("id");
        Map<String, Object> updated = data(post(API + "/update?id=" + oldId, form("file", file("new.txt", "new".getBytes()))));
        assertArrayEquals("new".getBytes(), stored(updated.get("url")));
        assertNotEquals(oldId, updated.get("id"));
        // The old row can still be read by id, now with DELETE_STATUS, and the new file gets a new
        // id.
        assertEquals(BaseStatusEnum.DELETE_STATUS.getValue(), data(get(API + "/detail/id/" + oldId)).get("status"));
        // id 0 matches no row, so update answers FAILURE.
        assertEquals(FAILURE, post(API + "/update?id=0", form("file", file("new.txt", TEXT))).get("code"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void downloadStreamsTheStoredBytesAsAnAttachment(@TempDir Path dir) throws IOException {
        Object id = data(post(API + "/saveFile", form("file", file("d.txt", TEXT)))).get("id");
        ResponseEntity<byte[]> response = rest.getForEntity(API + "/download/image/" + id, byte[].class);
        assertArrayEquals(TEXT, response.getBody());
        String disposition = response.getHeaders().getFirst("content-disposition");
        // The header must have the form attachment;filename=... ending with the .txt extension of
        // the upload.
        assertTrue(disposition.startsWith("attachment;filename=") && disposition.endsWith(".txt"), disposition);

        // 不在oss中的地址不下载
        String outside = Files.write(dir.resolve("local.txt"), TEXT).toUri().toString();
        // saveFileList records the comma-separated urls from the query as rows, one per url,
        // without uploading; this row's url is a file: URI outside the storage access url.
        Object outsideId = ((List<Map<String, Object>>) post(API + "/saveFileList?urls=" + outside, null).get("data")).get(0).get("id");
        // For such a row the response has no body, which getBody reports as null.
        assertEquals(null, rest.getForEntity(API + "/download/image/" + outsideId, byte[].class).getBody());
    }

    @Test
    void ueUploadFileAnswersItsConfigOnGetAndStoresOnPost() {
        // A GET answers with the upload configuration, whose imageActionName must equal
        // Constants.imageActionName.
        Map<String, Object> config = get(API + "/ue/uploadFile");
        assertEquals("file", config.get("imageFieldName"));
        assertEquals(Constants.imageActionName, config.get("imageActionName"));
        Map<String, Object> uploaded = post(API + "/ue/uploadFile", form("file", file("ue.png", TEXT)));
        // The POST answer has its own shape, with state and url at the top level rather than
        // inside data.
        assertEquals("SUCCESS", uploaded.get("state"));
        assertArrayEquals(TEXT, stored(uploaded.get("url")));
    }

    @Test
    void signaturesAreStoredAsPngWithUserSignWhiteMadeTransparent() throws IOException {
        // 左两列白色与近白色, 右两列深色笔迹
        BufferedImage sign = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        // A 4x2 image: column 0 is 0xffffff, column 1 is 0xf5f5f5 (245 per channel, above the 240
        // threshold), and columns 2 and 3 are 0x102030.
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 2; y++) {
                sign.setRGB(x, y, x == 0 ? 0xffffff : x == 1 ? 0xf5f5f5 : 0x102030);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(sign, "png", png);

        // signatureUpload gets the data-URI string, prefix included, as a plain form field and
        // must store the decoded PNG unchanged.
        String signature = "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
        Map<String, Object> signed = data(post(API + "/signatureUpload", form("signature", signature)));
        assertArrayEquals(png.toByteArray(), stored(signed.get("url")));

        Map<String, Object> userSign = data(post(API + "/androidOrIosSaveUserSign", form("file", file("sign.png", png.toByteArray()))));
        BufferedImage transparent = ImageIO.read(new ByteArrayInputStream(stored(userSign.get("url"))));
        // An unsigned shift by 24 isolates the alpha byte; 0 means fully transparent for both the
        // white and the near-white pixel.
        assertEquals(0, transparent.getRGB(0, 0) >>> 24);
        assertEquals(0, transparent.getRGB(1, 1) >>> 24);
        // Dark pixels keep their colour, with full alpha 0xff.
        assertEquals(0xff102030, transparent.getRGB(2, 0));

        // Only the first 45 bytes of the PNG are sent, cutting it short, and the endpoint must
        // answer FAILURE.
        byte[] broken = Arrays.copyOf(png.toByteArray(), 45);
        assertEquals(FAILURE, post(API + "/androidOrIosSaveUserSign", form("file", file("sign.png", broken))).get("code"));
    }

    @Test
    void uploadInputstreamStoresTheLocationWithTheGivenExtension(@TempDir Path dir) throws IOException {
        Path source = Files.write(dir.resolve("report"), TEXT);
        // inputstream is a file: URI that the server reads, and prex is the extension the stored
        // url must end with.
        String url = data(post(API + "/uploadInputstream?inputstream=" + source.toUri() + "&prex=pdf", null)).get("url").toString();
        assertTrue(url.endsWith(".pdf"), url);
        assertArrayEquals(TEXT, stored(url));
    }

    @Test
    @SuppressWarnings("unchecked")
    void recordedUrlsAreFoundByIdViewIdAndIdListThenDeleted() {
        // Two plain urls are recorded as rows without fetching them, and the returned list keeps
        // their order.
        List<Map<String, Object>> saved = (List<Map<String, Object>>) post(API + "/saveFileList?urls=http://files/a.png,http://files/b.png", null).get("data");
        assertEquals("http://files/b.png", saved.get(1).get("url"));
        Map<String, Object> first = saved.get(0);
        assertEquals(first, data(get(API + "/detail/id/" + first.get("id"))));
        assertEquals(first, data(get(API + "/detail/viewId/" + first.get("viewId"))));
        // Asking for both ids plus 0 returns just the two saved rows in order; the unknown id adds
        // nothing.
        assertEquals(saved, get(API + "/getListByOssFileIds?ids=" + first.get("id") + "," + saved.get(1).get("id") + ",0").get("data"));
        assertEquals(Arrays.asList(first), get(API + "/getListByOssFileIds?ids=" + first.get("id")).get("data"));

        // delete only marks the row, which still reads back by id but with DELETE_STATUS.
        assertEquals(ReturnCodeEnum.SUCCEED.getValue(), post(API + "/delete?id=" + first.get("id"), null).get("code"));
        assertEquals(BaseStatusEnum.DELETE_STATUS.getValue(), data(get(API + "/detail/id/" + first.get("id"))).get("status"));
        // An unknown id or viewId gives FAILURE on delete and on both lookups.
        assertEquals(FAILURE, post(API + "/delete?id=0", null).get("code"));
        assertEquals(FAILURE, get(API + "/detail/id/0").get("code"));
        assertEquals(FAILURE, get(API + "/detail/viewId/unknown").get("code"));
    }
}
