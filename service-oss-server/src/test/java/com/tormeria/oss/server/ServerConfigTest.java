/*
 * Checks, through injected Spring beans, two pieces of server wiring: that the base interceptor is
 * in the handler chain for request paths, and that the transaction manager URL service returns the
 * configured setting.
 */
package com.tormeria.oss.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.codingapi.tx.config.service.TxManagerTxUrlService;
import com.tormeria.oss.server.intercepter.BaseIntercepter;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.util.ServletRequestPathUtils;

class ServerConfigTest extends OssServerTestBase {

    @Autowired
    private RequestMappingHandlerMapping handlerMapping;

    @Autowired
    private TxManagerTxUrlService txManagerTxUrlService;

    @Value("${tm.manager.url}")
    private String tmManagerUrl;

    @Test
    void baseIntercepterIsOnEveryRequest() throws Exception {
        // One path sits under the API prefix and one is a fixed path, so the interceptor is
        // checked on both.
        for (String path : new String[]{API + "/detail/id/1", "/api/dcm/file/v1/getById"}) {
            MockHttpServletRequest request = new MockHttpServletRequest("GET", path);
            // The handler mapping reads the parsed path cached on the request when it matches path
            // patterns, so the path is parsed first.
            ServletRequestPathUtils.parseAndCache(request);
            HandlerExecutionChain chain = handlerMapping.getHandler(request);
            // If no handler matches, chain is null and the test fails. The path is the failure
            // message, so it shows which request lacked the interceptor.
            assertTrue(Arrays.stream(chain.getInterceptors()).anyMatch(BaseIntercepter.class::isInstance), path);
        }
    }

    @Test
    void txManagerUrlIsTheSetting() {
        // The configured URL must point at the local loopback host with some port.
        assertTrue(tmManagerUrl.startsWith("http://127.0.0.1:"));
        assertEquals(tmManagerUrl, txManagerTxUrlService.getTxUrl());
    }
}
