package com.mx.solririo.delegate;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.stub.KeepAliveService;

import java.io.File;

/**
 * Receives install and uninstall requests from the virtual environment. Installs are not done
 * here; they are forwarded to KeepAliveService.
 */
public class MyAppRequestListener implements VirtualCore.AppRequestListener {
    private final Context context;

    public MyAppRequestListener(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestInstall(String path) {

        // Created only so the caller's stack trace is printed. It is never thrown.
        RuntimeException e = new RuntimeException("onRequestInstall");
        e.printStackTrace();

        Log.e("cowboy","onRequestInstall ->"+path);

        File apkFile = new File(path);

        Log.e("wings", "apkFile:" + apkFile.exists());

        // installation is handed over to KeepAliveService
        Intent intent = new Intent(context,KeepAliveService.class);

        // The APK path travels under this extra key, so the handler of the intent must read the
        // same key.
        intent.putExtra("ZG_INSTALL_PATH",path);


        context.startService(intent);

    }

    @Override
    public void onRequestUninstall(String pkg) {
        Log.e("cowboy","onRequestUninstall ->"+pkg);

        // Uninstall only shows a toast. Nothing is removed here.
        Toast.makeText(context, "Uninstall: " + pkg, Toast.LENGTH_SHORT).show();
    }
}
