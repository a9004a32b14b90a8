// Stand-in for the desugar runtime's ThrowableExtension (not served by any registry):
// only printStackTrace, which the project calls, printing the throwable as the JDK does.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
