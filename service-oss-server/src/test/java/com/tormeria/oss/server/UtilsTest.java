/*
 * Exercises static helpers with fixed inputs: yuan–fen money conversion, percentage text, random
 * six-digit codes and enum lookup by numeric value.
 */
package com.tormeria.oss.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tormeria.oss.server.enums.ReturnCodeEnum;
import com.tormeria.oss.server.utils.MathUtils;
import com.tormeria.oss.server.utils.RandomUtil;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void mathUtilsConvertsYuanAndFenAndGivesPercent() {
        // 12.34 yuan times 100 gives 1234 fen.
        assertEquals(1234, MathUtils.changeY2F(new BigDecimal("12.34")));
        // 1230 fen divided by 100 gives 12.30. BigDecimal equality compares scale, so 12.3 would
        // not match.
        assertEquals(new BigDecimal("12.30"), MathUtils.changeF2Y(1230));
        // 2/3 is 0.6667, shown as 66.67% with two decimals.
        assertEquals("66.67%", MathUtils.getPercent(2L, 3L, 2));
    }

    @Test
    void randomUtilGivesSixDigits() {
        // A nonzero first digit keeps the code between 100000 and 999999.
        assertTrue(RandomUtil.getRandom().matches("[1-9][0-9]{5}"));
    }

    @Test
    void returnCodeEnumIsFoundByValue() {
        assertEquals(ReturnCodeEnum.PARAMETER_ERROR, ReturnCodeEnum.getByValue(402));
        assertThrows(IllegalArgumentException.class, () -> ReturnCodeEnum.getByValue(999));
    }
}
