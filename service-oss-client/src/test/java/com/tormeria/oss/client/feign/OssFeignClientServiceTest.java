/*
 * Runs the packaged Eureka server jar and the OSS server WAR as separate java -jar processes,
 * pointing the server's OSS settings at a local HTTP server from OssServer. It then waits until
 * the registry lists the server as UP and only then builds a non-web client context that reaches
 * the server by service name. The single test calls every Feign method once, including a download
 * of the stored bytes from the returned url. Teardown closes the client, destroys every child
 * process and stops the local HTTP server.
 */
package com.tormeria.oss.client.feign;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.tormeria.ServiceOssClientApplication;
import com.tormeria.oss.client.example.OssClientExample;
import com.tormeria.oss.common.common.ResultInfo;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import stub.oss.OssServer;

/**
 * 以用户的方式运行: java -jar 启动 Eureka 存根和打包好的服务端 WAR, 客户端经 Eureka 按服务名调用
 */
class OssFeignClientServiceTest {

    /**
     * Filled by start so that stopAll can destroy every launched process.
     */
    private static final List<Process> PROCESSES = new ArrayList<>();
    private static final RestTemplate REST = new RestTemplate();
    private static HttpServer oss;
    private static ConfigurableApplicationContext client;

    @BeforeAll
    static void startEurekaServerAndClient() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from the bound address.
        oss = OssServer.start(0);
        String ossUrl = "http://127.0.0.1:" + oss.getAddress().getPort();
        int eurekaPort = freePort();
        String eurekaUrl = "http://localhost:" + eurekaPort + "/eureka/";
        start("../stubs/eureka-server/target/eureka-server-stub.jar", "--server.port=" + eurekaPort);
        start("../service-oss-server/target/service-oss-server.war", "--server.port=" + freePort(),
                "--eureka.client.service-url.defaultZone=" + eurekaUrl, "--oss.end-point=" + ossUrl, "--oss.access-url=" + ossUrl + "/tormeria-oss");
        // 等服务端以 UP 状态注册到 Eureka
        for (long deadline = System.currentTimeMillis() + 180_000; ; Thread.sleep(1000)) {
            try {
                // A connection refused before Eureka is listening surfaces as RestClientException,
                // and the catch below handles it.
                if (REST.getForObject(eurekaUrl + "apps/SERVICE-OSS-SERVER", Map.class).toString().contains("status=UP")) {
                    break;
                }
            } catch (RestClientException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
            }
        }
        // Built only after the server is UP, so the client can resolve SERVICE-OSS-SERVER through
        // Eureka at once.
        client = new SpringApplicationBuilder(ServiceOssClientApplication.class).web(WebApplicationType.NONE)
                .properties("eureka.client.service-url.defaultZone=" + eurekaUrl, "eureka.client.register-with-eureka=false").run();
    }

    @AfterAll
    static void stopAll() {
        // client stays null if setup failed before it was built, so it is checked; oss is set
        // first in setup.
        if (client != null) {
            client.close();
        }
        PROCESSES.forEach(Process::destroy);
        oss.stop(0);
    }

    @Test
    void everyMethodReachesTheServerByServiceName(@TempDir Path dir) throws IOException {
        OssFeignClientService ossFeignClientService = client.getBean(OssFeignClientService.class);
        File file = Files.write(dir.resolve("hello.txt"), "hello feign".getBytes()).toFile();

        ResultInfo saved = ossFeignClientService.save(OssClientExample.toMultipartFile("file", file));
        Map<?, ?> ossFile = (Map<?, ?>) saved.getData();
        // The url is built from oss.access-url, which points at the local HTTP server, so fetching
        // it proves the bytes were stored.
        assertArrayEquals(Files.readAllBytes(file.toPath()), REST.getForObject(ossFile.get("url").toString(), byte[].class));
        Long id = ((Number) ossFile.get("id")).longValue();
        assertEquals(ossFile, ossFeignClientService.detailById(id).getData());
        assertEquals(ossFile, ossFeignClientService.detailByViewId((String) ossFile.get("viewId")).getData());

        assertEquals(200, ossFeignClientService.updateOssFile(id, OssClientExample.toMultipartFile("file", file)).getCode());
        assertEquals(200, ossFeignClientService.saveLargerFile(OssClientExample.toMultipartFile("file", file)).getCode());
        List<?> files = (List<?>) ossFeignClientService.saveFiles(Arrays.asList(
                OssClientExample.toMultipartFile("files", file), OssClientExample.toMultipartFile("files", file))).getData();
        assertEquals(2, files.size());

        assertEquals(200, ossFeignClientService.delete(id).getCode());
        // Deleting id 0, which matches no row, is expected to answer code 201 rather than 200.
        assertEquals(201, ossFeignClientService.delete(0L).getCode());
    }

    private static void start(String jar, String... args) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-jar", jar));
        command.addAll(Arrays.asList(args));
        // Output and errors share one log per archive, e.g. target/eureka-server-stub.jar.log.
        File log = new File("target", new File(jar).getName() + ".log");
        PROCESSES.add(new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start());
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
