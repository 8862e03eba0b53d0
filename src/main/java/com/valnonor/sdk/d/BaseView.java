/*
 * Abstract click-listener base that gives subclasses a shared layout inflater and root view.
 */
package com.valnonor.sdk.d;

import android.view.LayoutInflater;
import android.view.View;

public abstract  class BaseView implements View.OnClickListener {
    protected LayoutInflater inflater;
    protected View rootView;
}
