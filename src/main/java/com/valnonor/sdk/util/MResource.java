/*
 * Looks up resource ids by name at run time, such as PayHandler's "btn_pay" button, through
 * Resources.getIdentifier.
 */
package com.valnonor.sdk.util;

import android.content.Context;

public class MResource {
    /**
     * The id of the resource of that type and name in the context's package, 0 when there is none.
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
