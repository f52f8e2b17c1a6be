/*
 * Handler interceptor whose preHandle returns true for every request, so handling always continues
 * with no checks made.
 */
package com.tormeria.oss.server.intercepter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 基础拦截器, 放行每个请求
 */
public class BaseIntercepter implements HandlerInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        return true;
    }
}
