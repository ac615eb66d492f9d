package link.swell.android;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for android-gif-drawable's native decoder (libpl_droidsonroids_gif.so), which is built for Android
 * and can't load on the JVM: a GIF opens as a 1x1 image of one frame that shows nothing. Registered in
 * robolectric.properties.
 */
public final class ShadowGifNative {

    private ShadowGifNative() {
    }

    @Implements(className = "pl.droidsonroids.gif.LibraryLoader", isInAndroidSdk = false)
    public static class Loader {
        /**
         * Does nothing, so no native library is looked up on the JVM.
         */
        @Implementation
        protected static void loadLibrary() {
        }
    }

    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class Handle {
        @Implementation
        protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) {
            // Every descriptor gets the same handle; the getters below ignore it.
            return 1;
        }

        @Implementation
        protected static int getWidth(long gifInfoPtr) {
            return 1;
        }

        @Implementation
        protected static int getHeight(long gifInfoPtr) {
            return 1;
        }

        @Implementation
        protected static int getNumberOfFrames(long gifInfoPtr) {
            // A single frame of 1x1, so the image never animates and draws nothing visible.
            return 1;
        }
    }
}
