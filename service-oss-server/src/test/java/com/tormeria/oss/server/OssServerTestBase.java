/*
 * Base for server tests: boots the whole application on a random port with the Eureka client off,
 * and points oss.end-point and oss.access-url at a local HTTP server from OssServer, started once
 * when the class loads. Subclasses get helpers that build multipart forms, post and get through
 * TestRestTemplate, unwrap a result's data, and download stored bytes by url.
 */
package com.tormeria.oss.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StreamUtils;

import stub.oss.OssServer;

/**
 * 在随机端口启动服务端, oss 指向测试自己启动的 oss 存根, 不连 Eureka
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "eureka.client.enabled=false")
public abstract class OssServerTestBase {

    static final String API = "/api/file/store/v1";

    /**
     * Static, so it is running before Spring reads the dynamic properties; nothing here stops it,
     * so it lasts as long as the JVM.
     */
    private static final HttpServer OSS = startOss();

    @Autowired
    protected TestRestTemplate rest;

    @DynamicPropertySource
    static void ossProperties(DynamicPropertyRegistry registry) {
        String endPoint = "http://127.0.0.1:" + OSS.getAddress().getPort();
        registry.add("oss.end-point", () -> endPoint);
        // access-url is the end point plus /tormeria-oss, so stored urls lead back into the same
        // server.
        registry.add("oss.access-url", () -> endPoint + "/tormeria-oss");
    }

    private static HttpServer startOss() {
        try {
            return OssServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 带文件名的上传内容 */
    protected static Resource file(String fileName, byte[] bytes) {
        // A plain ByteArrayResource has no file name; overriding getFilename makes the part go out
        // as a file with that name.
        return new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return fileName;
            }
        };
    }

    protected static MultiValueMap<String, Object> form(Object... namesAndValues) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // Arguments alternate name and value, e.g. form("files", a, "files", b) puts both under
        // files; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return form;
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> post(String path, Object body) {
        return rest.postForObject(path, body, Map.class);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> get(String path) {
        return rest.getForObject(path, Map.class);
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> data(Map<String, Object> result) {
        // Results hold their payload under data; this gives null when that key is absent.
        return (Map<String, Object>) result.get("data");
    }

    /** 从存储地址取回对象内容 */
    protected static byte[] stored(Object url) {
        // Any IOException, e.g. FileNotFoundException for a missing object, is rethrown unchecked
        // so lambdas and assertThrows can use this.
        try (InputStream in = new URL(url.toString()).openStream()) {
            return StreamUtils.copyToByteArray(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
