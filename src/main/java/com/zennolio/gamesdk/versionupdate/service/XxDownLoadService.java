/*
 * A started service that hands one URL from its start intent to the system DownloadManager and
 * then stops itself. The file is saved under the app's external Downloads directory. The service
 * downloads nothing itself and refuses binding.
 */
package com.zennolio.gamesdk.versionupdate.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

/**
 * 交给系统 DownloadManager 下载更新包，状态栏显示进度
 */
public class XxDownLoadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with no intent or no downloadTaskId extra does nothing except stop.
        if (intent != null && intent.getStringExtra("downloadTaskId") != null) {
            Uri uri = Uri.parse(intent.getStringExtra("downloadTaskId"));
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file name is the URL's last path segment, e.g. game.apk for a path ending in
            // /download/game.apk.
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            long id = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
            Log.i("xinxin", "download " + id + ":" + uri);
        }
        // Stopping with startId keeps the service alive if a newer start arrived meanwhile. The
        // enqueued download carries on inside DownloadManager either way.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
