// Stand-in for desugar's runtime helper (not served; the Android build's desugaring step adds it to the
// app): prints a throwable's stack trace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
