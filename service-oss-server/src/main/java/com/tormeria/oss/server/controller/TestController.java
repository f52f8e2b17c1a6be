/*
 * A Swagger-documented REST controller mapped under /test that inherits the BaseController result
 * helpers but declares no endpoints.
 */
package com.tormeria.oss.server.controller;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(description = "测试控制器")
@RequestMapping("/test")
public class TestController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(TestController.class);
}
