/*
 * 存根(stand-in): 本机的阿里云 OSS 替身, 不属于产品代码.
 * 只实现 aliyun-sdk-oss 在 OssManageUtil 中发出的调用, 路径风格 /{bucket}/{key}
 * (SDK 对 localhost 或 IP 端点使用路径风格): PutObject, GetObject, HEAD(doesObjectExist),
 * DeleteObject, InitiateMultipartUpload, UploadPart, CompleteMultipartUpload.
 * 对象只存在内存中, 不校验签名. 启动: java -jar oss-server-stub.jar [端口, 默认 9000]
 */
package stub.oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;

public class OssServer {

    private static class StoredObject {
        final byte[] bytes;
        final String contentType;
        final Date lastModified = new Date();

        StoredObject(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** bucket/key -> 对象 */
    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    /** uploadId -> 分片号 -> 分片内容 */
    private final Map<String, SortedMap<Integer, byte[]>> uploads = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
        start(port);
        System.out.println("OSS stand-in listening on http://127.0.0.1:" + port);
    }

    /** 在 127.0.0.1:port 启动, port 为 0 时取空闲端口 */
    public static HttpServer start(int port) throws IOException {
        OssServer oss = new OssServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                oss.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String uploadId = query.get("uploadId");
        switch (exchange.getRequestMethod()) {
            case "PUT": {
                byte[] body = readAll(exchange.getRequestBody());
                if (uploadId != null) {
                    SortedMap<Integer, byte[]> parts = uploads.get(uploadId);
                    if (parts == null) {
                        error(exchange, 404, "NoSuchUpload");
                        return;
                    }
                    // The part number is not range-checked in this stub, while OSS rejects part
                    // numbers outside 1 to 10000.
                    parts.put(Integer.parseInt(query.get("partNumber")), body);
                } else {
                    // No bucket is ever checked here or on reads, so any bucket name is accepted,
                    // where OSS answers NoSuchBucket for a bucket that does not exist.
                    objects.put(name, new StoredObject(body, exchange.getRequestHeaders().getFirst("Content-Type")));
                }
                exchange.getResponseHeaders().set("ETag", etag(body));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            case "POST": {
                // The CompleteMultipartUpload body, which lists part numbers and ETags, is read
                // and discarded, so every stored part is joined; OSS checks the listed parts and
                // joins only those.
                readAll(exchange.getRequestBody());
                String bucket = name.substring(0, name.indexOf('/'));
                String key = name.substring(bucket.length() + 1);
                if (query.containsKey("uploads")) {
                    String id = UUID.randomUUID().toString().replace("-", "");
                    uploads.put(id, new ConcurrentSkipListMap<>());
                    xml(exchange, "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key
                            + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
                    return;
                }
                SortedMap<Integer, byte[]> parts = uploadId == null ? null : uploads.remove(uploadId);
                if (parts == null) {
                    error(exchange, 404, "NoSuchUpload");
                    return;
                }
                // 按分片号顺序拼接
                ByteArrayOutputStream joined = new ByteArrayOutputStream();
                for (byte[] part : parts.values()) {
                    joined.write(part);
                }
                byte[] bytes = joined.toByteArray();
                // The Content-Type sent with InitiateMultipartUpload is never stored, so the
                // joined object is served as application/octet-stream, unlike OSS, which keeps the
                // type given at initiation.
                objects.put(name, new StoredObject(bytes, null));
                // The ETag returned here is the MD5 of the whole joined content, whereas OSS gives
                // multipart objects an ETag that is not the content MD5.
                xml(exchange, "<CompleteMultipartUploadResult><Location>" + name + "</Location><Bucket>" + bucket
                        + "</Bucket><Key>" + key + "</Key><ETag>" + etag(bytes) + "</ETag></CompleteMultipartUploadResult>");
                return;
            }
            case "GET":
            case "HEAD": {
                StoredObject object = objects.get(name);
                if (object == null) {
                    error(exchange, 404, "NoSuchKey");
                    return;
                }
                SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                rfc822.setTimeZone(TimeZone.getTimeZone("GMT"));
                exchange.getResponseHeaders().set("ETag", etag(object.bytes));
                exchange.getResponseHeaders().set("Last-Modified", rfc822.format(object.lastModified));
                exchange.getResponseHeaders().set("Content-Type",
                        object.contentType == null ? "application/octet-stream" : object.contentType);
                if ("HEAD".equals(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(object.bytes.length));
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    // Range headers are ignored and the whole object is always sent with 200,
                    // unlike OSS, which answers a range request with 206 and only the requested
                    // bytes.
                    exchange.sendResponseHeaders(200, object.bytes.length == 0 ? -1 : object.bytes.length);
                    exchange.getResponseBody().write(object.bytes);
                }
                return;
            }
            case "DELETE":
                objects.remove(name);
                exchange.sendResponseHeaders(204, -1);
                return;
            default:
                error(exchange, 405, "MethodNotAllowed");
        }
    }

    private static void xml(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** OSS 的错误应答; HEAD 请求没有应答体, SDK 只看状态码 */
    private static void error(HttpExchange exchange, int status, String code) throws IOException {
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>stub</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String etag(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
