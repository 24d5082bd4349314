/*
 * Runs the app-wide setup once, in onCreate, before any activity starts. It brings up crash
 * reporting, Hawk storage, analytics, the Connect SDK manager, the Fresco image pipeline with a
 * disk cache for thumbnails, casting when it is enabled, and two ad SDKs. The static instance
 * makes the Application object reachable from code that holds no Context.
 */
package proton.tv.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.orhanobut.hawk.Hawk;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import io.fabric.sdk.android.Fabric;
import io.presage.Presage;

import java.io.File;

import proton.tv.data.Analytics;
import proton.tv.data.network.cast.CastManager;
import proton.tv.data.network.cast.connect.ConnectSdkManager;

import pw.ioob.common.MoPub;
import pw.ioob.common.SdkConfiguration;

public class Instance extends MultiDexApplication {
    /**
     * Set only in onCreate, so getInstance returns null before the Application has been created.
     */
    private static Instance instance;
    public String logTag = "Instance";

    public static Instance getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts first, so failures in the setup steps below can be reported.
        Fabric.with(this, new Crashlytics());
        Crashlytics.setUserIdentifier("PSCrash10001");
        instance = this;
        // Hawk must be ready before anything reads or writes stored values, AppConfig and
        // MotdDisplay included.
        Hawk.init(this).build();
        Analytics.initialize(this);
        ConnectSdkManager.initialize(this);
        final Context context = getApplicationContext();

        // The disk cache lives in a "thumbs" folder inside the app cache directory and holds 10 *
        // 1024 * 1024 = 10,485,760 bytes, or 2,097,152 bytes when the device is very low on disk
        // space.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPathSupplier(() -> resolveCacheDir(context))
                .setBaseDirectoryName("thumbs")
                .setMaxCacheSize(10 * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(2 * 1024 * 1024)
                .build();
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
        // Fresco has to be initialized before any Fresco-backed image view is inflated.
        Fresco.initialize(context, imagePipelineConfig);

        // Casting is started only when CastManager reports it enabled for this context.
        if (CastManager.isEnabled(this)) {
            CastManager.start(this);
        }

        Presage.getInstance().start("PRESAGE_API_KEY", this);

        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("").build();
        MoPub.initializeSdk(this, sdkConfiguration, null);
    }

    /**
     * Used as a lazy supplier, so the cache directory is looked up only when the disk cache first
     * needs it.
     */
    private static File resolveCacheDir(Context context) {
        return context.getApplicationContext().getCacheDir();
    }

}
