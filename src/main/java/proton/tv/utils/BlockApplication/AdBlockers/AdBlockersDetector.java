/*
 * Looks for installed ad-blocking apps by asking the PackageManager about each name in a fixed
 * package list. detect(ResultListener) wraps the work in an AsyncTask, which calls
 * detect(DetectionResult) on a background thread. The task then hands the boolean and the filled
 * result to the listener on the main thread. detect(DetectionResult) resets the result and runs
 * checkPackages, which stops at the first installed package.
 */
package proton.tv.utils.BlockApplication.AdBlockers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;

public class AdBlockersDetector
{
    public static String TAG = "AdBlockersDetector";

    /**
     * checkPackages sets ERROR_2 on a hit; NONE is the value detect resets a result to.
     */
    public enum Method {NONE, ERROR_1, ERROR_2, ERROR_3, ERROR_4, ERROR_5}


    /**
     * Checked in this order, and the first one installed is the one reported.
     */
    private static final String[] PACKAGE_NAMES = new String[] {
            "de.ub0r.android.adBlock",
            "org.adblockplus.android",
            "com.bigtincan.android.adfree",
            "org.adaway",
            "org.czzsunset.adblock",
            "com.pasvante.adblocker",
            "com.perlapps.MyInternetSecurity",
            "net.xdevelop.adblocker_t",
            "net.xdevelop.adblocker",
            "com.jrummy.apps.ad.blocker",
            "com.atejapps.advanishlite",
            "com.atejapps.advanish",
            "pl.adblocker.free",
            "de.resolution.blockit",
            "com.savageorgiev.blockthis",
            "com.hexview.android.netspector",
            "com.adguard.android"
    };

    private static final String[] KEYWORDS = new String[] {
            "admob",
            "mopub",
            "ioob"
    };

    private static final String[] SCRIPT_URLS = new String[] {
            "http://media.admob.com/sdk-core-v40.js"
    };

    private static final String[] DOMAINS = new String[] {
            "a.admob.com",
            "mm.admob.com",
            "p.admob.com",
            "r.admob.com",
            "mmv.admob.com",
            "ads.ioob.pw",
            "com.mopub.volley"
    };

    private static final String[] HOSTS_FILES = new String[] {
            "/etc/hosts",
            "/system/etc/hosts",
            "/data/data/hosts"
    };

    private WeakReference<Context> contextRef;
    private Context context;
    private boolean checkInstalledApps = true;
    private boolean checkHostsFiles = true;

    private File hostsFile = null;
    private BufferedReader hostsReader = null;
    private FileReader fileReader = null;
    private String lastLine = null;

    /**
     * Filled in by detect; when nothing is found it keeps NONE and empty strings.
     */
    public static class DetectionResult {
        public Method method;
        public String packageName;
        public String appLabel;
    }

    public interface ResultListener {
        void onResult(boolean detected, DetectionResult result);
    }

    public AdBlockersDetector(Context context)
    {
        this.context = context;
        this.contextRef = new WeakReference<Context>(context);
    }

    private class DetectionTask extends AsyncTask<Void, Void, Boolean> {

        private ResultListener listener;
        /**
         * Created in doInBackground and read in onPostExecute, so the listener gets the same
         * object that detect filled.
         */
        private DetectionResult result;

        public DetectionTask(ResultListener listener) {
            this.listener = listener;
        }

        protected Boolean doInBackground(Void... params) {
            try {
                result = new DetectionResult();
                return detect(result);
            }
            catch (Throwable e) {
                // Any Throwable from the lookup is reported as no detection instead of ending the
                // task with an exception.
                return false;
            }
        }

        protected void onPostExecute(Boolean blocked) {
            notifyResult(blocked);
        }

        protected void notifyResult(Boolean detected) {
            // No listener means the result is computed and then discarded.
            if (listener != null && detected != null)
            {
                listener.onResult(detected, result);
            }
        }
    }

    /**
     * Asynchronous entry point; the listener is called once, on the main thread, when the task
     * finishes, and AsyncTask requires execute to be called from the main thread.
     */
    public void detect(ResultListener listener)
    {
        new DetectionTask(listener).execute();
    }


    /**
     * Synchronous check that makes the package manager calls directly; result may be null, in
     * which case only the boolean is returned.
     */
    public boolean detect(DetectionResult result)
    {
        if (result != null)
        {
            result.method = Method.NONE;
            result.packageName = "";
            result.appLabel = "";
        }
        return checkPackages(result);
    }


    private boolean checkPackages(DetectionResult result)
    {
        if (contextRef != null)
        {
            Context context = contextRef.get();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            String appName = "";

            // getPackageInfo throws NameNotFoundException for a package that isn't installed,
            // which clears pi and moves on to the next name. Example: if only the third and fourth
            // names are installed, the loop returns true at the third and reports its label.
            for (String packageName : PACKAGE_NAMES)
            {
                try {
                    pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                    // This label is later formatted into the detection dialog's message along with
                    // the package name.
                    appName = (String) pm.getApplicationLabel(ai);
                }
                catch (PackageManager.NameNotFoundException e) {
                    pi = null;
                }

                if (pi != null) {
                    if (result != null) {
                        result.method = Method.ERROR_2;
                        result.packageName = packageName;
                        result.appLabel = appName;
                    }
                    return true;
                }

            }
        }
        return false;
    }
}
