/*
 * Converts amounts to and from hundredths of a unit and formats a ratio as a percentage string.
 */
package com.tormeria.oss.server.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 计算工具类
 */
public class MathUtils {

    public static Integer changeY2F(BigDecimal bigDecimal) {
        // intValue drops any fraction left after scaling, so 12.345 becomes 1234, not 1235.
        return bigDecimal.multiply(new BigDecimal(100)).intValue();
    }

    public static BigDecimal changeF2Y(Integer integer) {
        // Dividing an integer by 100 is exact. The "#0.00" pattern with the ROOT locale then fixes
        // two decimals with a dot, so 5 becomes 0.05 and 1200 becomes 12.00.
        BigDecimal bigDecimal = new BigDecimal(integer).divide(new BigDecimal(100));
        DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return new BigDecimal(df.format(bigDecimal));
    }


    /**
     * 获取百分率
     *
     * @param numerator   分子
     * @param denominator 分母
     * @param accuracy    精度
     * @return
     */
    public static String getPercent(Long numerator, Long denominator, Integer accuracy) {
        // 创建一个数值格式化对象
        NumberFormat numberFormat = NumberFormat.getInstance();
        // 设置小数点后最多保留的位数
        numberFormat.setMaximumFractionDigits(accuracy);
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        // With numerator 1, denominator 3 and accuracy 2, 33.333… formats as "33.33%".
        double percent = numerator * 1.0 / denominator * 100;
        return numberFormat.format(percent) + "%";
    }
}
