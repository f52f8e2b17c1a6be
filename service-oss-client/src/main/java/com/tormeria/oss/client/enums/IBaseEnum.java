/*
 * Contract for enums that pair an integer code with display text.
 */
package com.tormeria.oss.client.enums;

public interface IBaseEnum {
    Integer getValue();

    String getDisplay();
}
