/*
 * Pays from the wallet: its orders carry paymode "balance" and nothing beyond the charge extras.
 */
package com.valnonor.sdk.ui;

/** 钱包余额 */
public class BalancePayHandler extends PayHandler {
    public BalancePayHandler() {
        super("balance");
    }
}
