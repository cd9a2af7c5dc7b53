/* Stand-in for OpenCV's Android-only loader (not in the served org.openpnp:opencv jar): the called
 * members only. It loads the native library that the openpnp jar carries for this machine. */
package org.opencv.android;

public class OpenCVLoader {
    private static boolean loaded;

    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                loaded = false;
            }
        }
        return loaded;
    }
}
