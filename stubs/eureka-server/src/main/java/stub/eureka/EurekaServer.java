/*
 * 存根(stand-in): 本机的 Eureka 注册中心, 只是启动真正的 spring-cloud-starter-netflix-eureka-server,
 * 默认监听 localhost:8761, 供本地运行与测试使用, 不属于产品代码.
 */
package stub.eureka;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;

@EnableEurekaServer
@SpringBootApplication
public class EurekaServer {

    public static void main(String[] args) {
        SpringApplication.run(EurekaServer.class, args);
    }
}
