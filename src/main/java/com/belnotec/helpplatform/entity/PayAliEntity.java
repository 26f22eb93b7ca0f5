/*
 * Exposes a single out_trade_no string through the public payData field, with no getters.
 */
package com.belnotec.helpplatform.entity;

public class PayAliEntity {
    public PayData payData;

    public static class PayData {
        public String out_trade_no;
    }
}
