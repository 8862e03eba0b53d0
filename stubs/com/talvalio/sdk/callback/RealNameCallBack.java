// Stand-in for the plug-in loader (a host program, not rebuilt): its real-name callback.
package com.talvalio.sdk.callback;

public interface RealNameCallBack {
}
