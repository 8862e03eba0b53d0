/*
 * An empty marker; ChargeActivity implements it and passes itself to ChargeView.
 */
package com.valnonor.sdk.domain;

public interface OnChargerListener {
}
