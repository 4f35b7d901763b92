/*
 * Lists the device's installed non-system apps in a three-column grid and returns the one the user
 * taps. onCreate builds the views and shows a loading indicator. getAllAppInfo then scans the
 * installed packages on a worker thread and fills allAppInfoVector with FSAppInfo entries.
 * buildAllAppListView hides the indicator on the main thread and attaches the adapter. A tap sets
 * RESULT_OK with the chosen package name under "dkfs.new.APP_INFO" and finishes, and
 * hasRespondClick lets only the first tap through. The back control finishes with no result set.
 */
package com.zenrevia.dkfs.launchapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.zenrevia.commonlib.myview.MyRecycleView;
import com.zenrevia.commonlib.myview.loading.AVLoadingIndicatorView;
import com.zenrevia.commonlib.utils.AndroidUtils;
import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.base.MyGridLayoutManager;
import com.zenrevia.dkfs.base.TransparentStatusBarBaseActivity;
import com.zenrevia.dkfs.db.FSAppInfo;
import com.zenrevia.dkfs.umeng.EventId;
import com.zenrevia.dkfs.umeng.UmengUtils;
import com.lannoria.plugin.zgads.AdUtils;

import java.util.List;
import java.util.Vector;

public class AppListActivity extends TransparentStatusBarBaseActivity implements View.OnClickListener {

    private final String TAG = "ZGLOG_AppListActivity";
    private MyRecycleView recycleView;
    private AVLoadingIndicatorView loadingAv;
    private AllAppRecycleAdapter recycleAdapter;
    /**
     * Latches after the first accepted tap so that quick repeated taps neither report the event
     * twice nor set the result twice.
     */
    private boolean hasRespondClick;

    /**
     * Filled on the worker thread; the adapter reads it on the main thread only after
     * buildAllAppListView posts back.
     */
    private Vector<FSAppInfo> allAppInfoVector = new Vector<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);

        initView();
        getAllAppInfo();
    }

    private void initView() {
        findViewById(R.id.app_list_top_back).setOnClickListener(this);

        recycleView = findViewById(R.id.wz_app_list_recycleview);

        loadingAv = findViewById(R.id.get_all_app_loading_av);
        // Stays visible until the scan finishes and buildAllAppListView hides it.
        loadingAv.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_list_top_back:
                //返回
                finish();
                break;
        }
    }

    private void getAllAppInfo() {
        AdUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {

                // Cleared first so that a repeated scan does not duplicate entries.
                allAppInfoVector.clear();

                List<PackageInfo> packages = getPackageManager().
                        getInstalledPackages(0);
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    //过滤系统应用
                    if ((packageInfo.applicationInfo.flags &
                            ApplicationInfo.FLAG_SYSTEM) == 0) {
                        // Only packages without FLAG_SYSTEM reach here; their label and icon are
                        // loaded now on the worker thread, so binding a cell needs no
                        // PackageManager calls.
                        FSAppInfo appInfo = new FSAppInfo();
                        appInfo.setAppName(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
                        appInfo.setPackageName(packageInfo.packageName);
                        appInfo.setVersionName(packageInfo.versionName);
                        appInfo.setVersionCode(packageInfo.versionCode);
                        appInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(getPackageManager()));

                        // This app's own package and one fixed package name are left out of the
                        // list, even though their entries have already been built.
                        if (!packageInfo.packageName.equals(AndroidUtils.getPackageName(AppListActivity.this))
                            && !"com.zenrevia.dkfs.arm64".equals(packageInfo.packageName)) {
                            allAppInfoVector.add(appInfo);
                        }
                    }
                }

                // Runs on the worker thread; buildAllAppListView posts its own work to the main
                // thread.
                buildAllAppListView();
            }
        });
    }

    private void buildAllAppListView() {
        AdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The scan can outlast the activity; if the activity was destroyed in the
                // meantime, no views are touched.
                if (AppListActivity.this != null && !AppListActivity.this.isDestroyed()) {
                    if (loadingAv != null) {
                        loadingAv.hide();
                        loadingAv.setVisibility(View.GONE);
                    }

                    recycleAdapter = new AllAppRecycleAdapter(allAppInfoVector, AppListActivity.this);
                    // Three cells per row.
                    recycleView.setLayoutManager(new MyGridLayoutManager(AppListActivity.this, 3));
                    recycleView.setAdapter(recycleAdapter);
                    recycleAdapter.setOnItemClickListener(new AllAppRecycleAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(FSAppInfo gameInfo) {
                            // A null entry comes only from taps past the data end and is ignored.
                            if (gameInfo != null) {
                                if (!hasRespondClick) {
                                    UmengUtils.reportAction(EventId.user_action_1014);
                                    hasRespondClick = true;

                                    Intent data = new Intent();
                                    // The caller reads the chosen package name from this key in
                                    // its onActivityResult.
                                    data.putExtra("dkfs.new.APP_INFO", gameInfo.getPackageName());
                                    setResult(Activity.RESULT_OK, data);

                                    finish();
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
