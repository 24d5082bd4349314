/*
 * Starts the app under Robolectric and walks the first screen. It looks up the launcher class
 * through the package manager, sets the activity up and focuses it, then closes the message of the
 * day. After that it waits for three tabs and for the first tab's rows, and prints each step.
 * Every wait goes through Screens.waitFor, so a step that never happens fails with its timeout
 * instead of hanging. The last step draws the whole window into a PNG.
 */
package proton.tv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import proton.tv.fragments.BaseRefreshFragment;

import static proton.tv.Screens.motd;
import static proton.tv.Screens.titles;
import static proton.tv.Screens.waitFor;

/**
 * The start command (README): Robolectric creates Instance and the launcher activity from the
 * manifest, against the backend replacement. It prints what the screen shows, passing the message
 * of the day as a user would, and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher component is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().windowFocusChanged(true).get();
        // Prints the superclass of the running application class, and the backend origin read from
        // the proton.api system property.
        System.out.println("Application: " + app.getClass().getSuperclass().getName() + ", backend " + System.getProperty("proton.api"));
        System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getSupportActionBar().getTitle() + "\"");

        waitFor(() -> motd(activity) != null);
        MaterialDialog motd = motd(activity);
        System.out.println("Message of the day: " + motd.getTitleView().getText() + ": " + motd.getContentView().getText()
                + " [" + motd.getActionButton(DialogAction.POSITIVE).getText() + "] (pressed)");
        motd.getActionButton(DialogAction.POSITIVE).performClick();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 3);
        StringBuilder tabTitles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The selected tab is bracketed; with tabs A, B, C and position 0 selected the line
            // reads " [A] B C".
            tabTitles.append(i == tabs.getSelectedTabPosition() ? " [" + tabs.getTabAt(i).getText() + "]" : " " + tabs.getTabAt(i).getText());
        }
        System.out.println("Tabs:" + tabTitles);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the page at position 0.
        BaseRefreshFragment first = (BaseRefreshFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        // Both checks are needed: an adapter can already hold rows while a refresh is still
        // running.
        waitFor(() -> !first.isLoading() && first.recyclerView.getAdapter().getItemCount() > 0);
        for (String title : titles(first.recyclerView)) {
            System.out.println("  row: " + title);
        }

        first.recyclerView.requestLayout();
        // An always-true condition just idles the main looper once, 16 ms, so the requested layout
        // pass runs before the window is drawn.
        waitFor(() -> true);
        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the decor view has not been laid out and its width or
        // height is still zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; FileOutputStream throws if the
        // target directory does not exist.
        File png = new File("target/screenshot.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
