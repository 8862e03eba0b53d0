// Stand-in for the plug-in loader (a host program, not rebuilt): its exit callback.
package com.talvalio.sdk.callback;

public interface ExitListener {
}
