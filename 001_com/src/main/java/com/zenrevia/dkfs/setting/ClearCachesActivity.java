/*
 * Lists the apps recorded in the local app database, with one row per package, and lets the user
 * remove one. initData reads the database, drops repeated package names, and hands the resulting
 * vector to ClearCachesRecycleAdapter through buildGameView. Tapping a row's button opens a bottom
 * confirmation dialog. On confirm, a progress dialog shows while uninstallVirtualApp runs on a
 * worker thread. Its result code decides, back on the main thread, between removing the row,
 * posting an EventBus event and showing a success toast, or showing an error toast.
 */
package com.zenrevia.dkfs.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrevia.commonlib.utils.AndroidUtils;
import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.base.MyGridLayoutManager;
import com.zenrevia.dkfs.base.TransparentStatusBarBaseActivity;
import com.zenrevia.dkfs.db.FSAppInfo;
import com.zenrevia.dkfs.db.FSDbManager;
import com.zenrevia.dkfs.dialog.MyProgressDialog;
import com.zenrevia.dkfs.startapp.StartFsAppUtils;
import com.zenrevia.dkfs.wzsdk.WZEventConstants;
import com.lannoria.common.view.ZGToast;
import com.lannoria.plugin.sdk.wzevent.MessageEvent;

import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class ClearCachesActivity extends TransparentStatusBarBaseActivity implements View.OnClickListener {

    private static final String TAG = "ZGLOG_ClearCachesActivity";

    private RecyclerView cachesGameListview;

    private ClearCachesRecycleAdapter adapter;

    /**
     * Rows shown in the list. The adapter is given this same instance, so a removal here appears
     * on screen once notifyDataSetChanged runs.
     */
    private Vector<FSAppInfo> installedAppInfoVector;

    /**
     * Package names already taken. It is used only to skip repeats while installedAppInfoVector is
     * filled.
     */
    private Vector<String> packageNameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_caches);

        // initView has to run first, because buildGameView, reached from initData, uses the
        // RecyclerView that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.clear_caches_top_back).setOnClickListener(this);

        cachesGameListview = (RecyclerView) findViewById(R.id.clear_caches_game_recycleview);
    }

    private void initData() {
        installedAppInfoVector = new Vector<>();
        packageNameList = new Vector<>();
        Vector<FSAppInfo> allAppInfoVector = FSDbManager.getInstance(this).getFsAppInfoList();
        // When the database returns null or an empty vector, buildGameView is skipped. No adapter
        // is set and adapter stays null.
        if (allAppInfoVector != null && allAppInfoVector.size() > 0) {
            for (int index = 0; index < allAppInfoVector.size(); index++) {
                FSAppInfo appInfo = allAppInfoVector.get(index);
                // The first entry for each package wins. For example, entries for packages A, B, A
                // keep the first A and B, giving two rows.
                if (!packageNameList.contains(appInfo.getPackageName())) {
                    packageNameList.addElement(appInfo.getPackageName());
                    installedAppInfoVector.addElement(appInfo);
                }
            }
            buildGameView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_caches_top_back) {
            this.finish();
        }
    }

    private void buildGameView() {
        // Adapter and layout manager are set on the main thread, because initData is not
        // guaranteed to be running there.
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter = new ClearCachesRecycleAdapter(installedAppInfoVector, ClearCachesActivity.this);
                // A grid with a span count of 1, so the rows stack in a single column.
                cachesGameListview.setLayoutManager(new MyGridLayoutManager(ClearCachesActivity.this, 1));
                cachesGameListview.setAdapter(adapter);
                adapter.setOnItemClickListener(new ClearCachesRecycleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(FSAppInfo gameInfo) {
                        showClearGameCachesTipsDialog(gameInfo);
                    }
                });
            }
        });
    }

    private void showClearGameCachesTipsDialog(final FSAppInfo gameInfo) {
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built only while the activity is not finishing, so nothing is
                // attached to a window that is going away.
                if (ClearCachesActivity.this != null && !ClearCachesActivity.this.isFinishing()) {
                    final AlertDialog tipsDialog = new AlertDialog.Builder(ClearCachesActivity.this, R.style.ZGDialogTheme).create();
                    tipsDialog.setCancelable(true);
                    // show() comes before the window changes so the AlertDialog has built its own
                    // content first. The setContentView below then replaces that content with the
                    // custom layout.
                    tipsDialog.show();
                    final Window window = tipsDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    // Zero decor padding together with MATCH_PARENT sizing lets the custom layout
                    // fill the whole screen. This is why the root view further down can act as the
                    // tap-outside area.
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    window.setContentView(R.layout.clear_game_caches_tips_dialog);
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                    TextView titleTips = (TextView) window.findViewById(R.id.clear_game_caches_title_tips);
                    // The title is built around the chosen app's display name.
                    titleTips.setText("要删除“" + gameInfo.getAppName() + "”吗");

                    window.findViewById(R.id.clear_game_caches_cancle_but).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipsDialog.dismiss();
                        }
                    });

                    window.findViewById(R.id.clear_game_caches_sure_but).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirmation dialog closes before the progress dialog opens, so
                            // only one of them is on screen.
                            tipsDialog.dismiss();
                            if (ClearCachesActivity.this != null && !ClearCachesActivity.this.isFinishing()) {
                                MyProgressDialog.showLoading(ClearCachesActivity.this, "清理中");
                            }
                            AndroidUtils.runOnWorkThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          // Runs on a worker thread. Only a result of 1 counts as
                                          // success; any other code takes the error branch.
                                          int resultCode = StartFsAppUtils.getInstance(ClearCachesActivity.this).uninstallVirtualApp(gameInfo.getPackageName());
                                          if (resultCode == 1) {
                                              AndroidUtils.runOnMainThread(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      MyProgressDialog.stopLoading();
                                                      // The contains check limits the removal, the event
                                                      // and the toast to the first success for this entry.
                                                      // The adapter check covers the case where no adapter
                                                      // was ever set.
                                                      if (installedAppInfoVector.contains(gameInfo) && adapter != null) {
                                                          installedAppInfoVector.removeElement(gameInfo);
                                                          adapter.notifyDataSetChanged();
                                                          //发送广播通知Game模块更新状态
                                                          MessageEvent messageEvent = new MessageEvent(gameInfo.getPackageName());
                                                          // Other modules tell this event apart by its id,
                                                          // UNINSTALL_APP_OVER, and the event carries the
                                                          // removed package name. Both must stay in step with
                                                          // the subscribers.
                                                          messageEvent.setEventId(WZEventConstants.UNINSTALL_APP_OVER);
                                                          // Posted only after the row has been removed and the
                                                          // list refreshed.
                                                          EventBus.getDefault().post(messageEvent);
                                                          ZGToast.showToast("清理完成");
                                                      }
                                                  }
                                              });
                                          } else {
                                              AndroidUtils.runOnMainThread(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      // Loading is stopped here as in the success branch,
                                                      // so the progress dialog closes on either result
                                                      // code.
                                                      MyProgressDialog.stopLoading();
                                                      ZGToast.showToast("清理出错，请重试");
                                                  }
                                              });
                                          }
                                      }
                                  }
                            );
                        }
                    });

                    // Tapping the full-screen root view dismisses the dialog, the same as the
                    // cancel button.
                    window.findViewById(R.id.clear_game_caches_root_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipsDialog.dismiss();
                        }
                    });

                    // The empty listener makes this view clickable, so taps on the panel are
                    // consumed there and do not reach the root view's dismiss listener.
                    window.findViewById(R.id.clear_game_caches_root_des).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });
    }
}
