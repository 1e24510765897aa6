/*
 * Provides a static init hook taking a Context, whose body is empty.
 */
package com.zenbevio.fs;

import android.content.Context;

public class UnityUtil {
    static public void init(final Context context) {
    }
}
