/*
 * Supplies the transaction manager URL to the codingapi tx library from the tm.manager.url
 * property.
 */
package com.tormeria.oss.server.config;

import com.codingapi.tx.config.service.TxManagerTxUrlService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class TxManagerTxUrlServiceImpl implements TxManagerTxUrlService {

    /**
     * With no default given, startup fails if this property is absent.
     */
    @Value("${tm.manager.url}")
    private String url;

    @Override
    public String getTxUrl() {
        System.out.println("load tm.manager.url ");
        return url;
    }
}
