package proton.tv.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Filterable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import proton.tv.R;
import proton.tv.api.ApiClient;
import proton.tv.api.config.ConfigResponse;
import proton.tv.config.AppConfig;
import proton.tv.motd.MotdDisplay;
import proton.tv.utils.BlockApplication.AdBlockChecker;
import proton.tv.utils.ContentUtils;
import proton.tv.utils.adapters.MainPagerAdapter;

/**
 * Launcher: loads and saves the app config, shows its message of the day, then the three tabs.
 */
public class MainActivity extends BaseActivity {
    private MainPagerAdapter pagerAdapter;
    private Disposable subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Fetches the app config for this version code and package name; subscribeOn puts the
        // request on the I/O scheduler, and observeOn delivers the result and the error to the
        // main thread, where views and toasts can be touched.
        subscription = ApiClient.getApi().getApps(versionCode(), getPackageName())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onConfigLoaded, error -> ContentUtils.showError(this, error));
        AdBlockChecker.scheduleCheck(this);
    }

    /**
     * The config is saved before the message of the day appears, and the tabs are built only
     * through the callback passed to MotdDisplay.
     */
    private void onConfigLoaded(ConfigResponse response) {
        AppConfig.saveConfig(response.config);
        MotdDisplay.create(this, response.config.motd, this::showTabs);
    }

    private void showTabs() {
        ViewPager pager = findViewById(R.id.pager);
        // pagerAdapter stays null until here, so search before the tabs exist finds no list.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        String[] titles = getResources().getStringArray(R.array.tab_titles);
        // Titles come from the resource array and are applied by position after
        // setupWithViewPager, replacing whatever text that call gave the tabs.
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).setText(titles[i]);
        }
    }

    @Override
    protected Filterable getCurrentList() {
        return pagerAdapter == null ? null : (Filterable) pagerAdapter.getCurrentFragment();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops onConfigLoaded or the error toast from running after the screen is gone.
        subscription.dispose();
        super.onDestroy();
    }

    private int versionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is sent to the API as version 0.
            return 0;
        }
    }
}
