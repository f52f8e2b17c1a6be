/*
 * Tests the dcm file endpoints over HTTP. A saved record comes back with status 1, a 32-character
 * viewId and the same fields from getById, while a blank searchKey, a missing fileName or id 0
 * give the FAILURE code.
 */
package com.tormeria.oss.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tormeria.oss.server.enums.ReturnCodeEnum;

import java.util.Map;

import org.junit.jupiter.api.Test;

class DcmFileControllerTest extends OssServerTestBase {

    private static final String DCM = "/api/dcm/file/v1";

    @Test
    void savedDcmFileIsReadBackById() {
        // Both fields go in the query string and the body is null.
        Map<String, Object> saved = data(post(DCM + "/save_dcm_file?fileName=ct.dcm&searchKey=patient-1", null));
        assertEquals("ct.dcm", saved.get("fileName"));
        assertEquals("patient-1", saved.get("searchKey"));
        assertEquals(1, saved.get("status"));
        assertEquals(32, saved.get("viewId").toString().length());
        // Map equality shows getById returns every saved field, id and viewId included.
        assertEquals(saved, data(get(DCM + "/getById?id=" + saved.get("id"))));
    }

    @Test
    void blankFieldsAndUnknownIdsAreRefused() {
        Integer failure = ReturnCodeEnum.FAILURE.getValue();
        assertEquals(failure, post(DCM + "/save_dcm_file?fileName=ct.dcm&searchKey= ", null).get("code"));
        assertEquals(failure, post(DCM + "/save_dcm_file?searchKey=patient-1", null).get("code"));
        assertEquals(failure, get(DCM + "/getById?id=0").get("code"));
    }
}
