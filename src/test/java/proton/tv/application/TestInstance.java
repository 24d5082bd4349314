package proton.tv.application;

import java.io.IOException;

import proton.tv.backend.Backend;

/**
 * Robolectric creates this in place of Instance. It does the host's part: the backend replacement
 * runs and the app points at it, and the native library folder is set, as a device sets it before
 * Fresco's SoLoader reads it.
 */
public class TestInstance extends Instance {

    @Override
    public void onCreate() {
        try {
            Backend.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        super.onCreate();
    }
}
