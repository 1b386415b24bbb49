/*
 * Serves the page's utility events: GPS requests to the host's LocationBridge, map searches,
 * replacement of the local page bundle by a downloaded zip, and a version handshake. Each name is
 * claimed in handleBridgeCall, which registers its Jockey handler. The download path keeps one
 * ProgressDialog in a field that its callbacks create, update and close.
 */
package com.lanvitor.android.webview.bridge.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.jockey.JockeyHandler;
import com.lanvitor.android.webview.BridgeResult;
import com.lanvitor.android.webview.WebViewContainer;
import com.lanvitor.android.webview.bean.ResultGPSItem;
import com.lanvitor.android.webview.bridge.LocationBridge;
import com.lanvitor.android.webview.helper.H5UpdateManager;
import com.lanvitor.android.webview.helper.download.FileDownloader;
import com.lanvitor.android.webview.helper.util.CommonUtils;
import com.lanvitor.android.webview.helper.util.MapUtils;

import java.util.Map;

class WebUtilityHandler extends BaseBridgeHandler {

    private static final String GPS_BRIDGE = "GPSBridge";
    private static final String MAP_BRIDGE = "MapBridge";
    private static final String DOWNLOAD_H5_HANDLER = "DownLoadH5Handler";
    private static final String JOCKEY_VERSION_BRIDGE = "JockeyVersionBridge";

    /**
     * Taken from the container at construction; dialogs, toasts, system services and file paths
     * here all use it, and the download handler casts it to Activity.
     */
    private Context context;
    /**
     * Created afresh in onStart of each download, then updated and cancelled by the later
     * callbacks, so those callbacks rely on onStart having run first.
     */
    private ProgressDialog progressDialog;

    private LocationBridge locationBridge;

    public WebUtilityHandler(WebViewContainer webView, LocationBridge locationBridge) {
        super(webView);
        this.locationBridge = locationBridge;
        this.context = webView.getContext();
    }

    @Override
    protected boolean handleBridgeCall(String name) {
        // Unlike the image and share handlers, names are claimed and registered whether or not
        // locationBridge is set; GPS checks for null only when the event arrives, and then sends
        // no reply.
        boolean canHandle = true;
        switch (name) {
            case GPS_BRIDGE:
                registerGps();
                break;
            case MAP_BRIDGE:
                registerMap();
                break;
            case DOWNLOAD_H5_HANDLER:
                registerDownload();
                break;
            case JOCKEY_VERSION_BRIDGE:
                registerJockeyVersion();
                break;
            default:
                canHandle = false;
                break;
        }

        return canHandle;
    }

    private void registerMap() {
        getJockey().on(MAP_BRIDGE, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> data, OnCompletedListener listener) {
                // A missing keyword becomes the empty string; the container's context is read at
                // event time and the map opens only when it is non-null.
                String keyword = MapUtils.getString(data, "keyword", "");
                Context context = getWebView().getContext();
                if (context != null) {
                    CommonUtils.openMap(context, keyword);
                }
            }
        });
    }

    private void registerGps() {
        getJockey().on(GPS_BRIDGE, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> data, OnCompletedListener listener) {
                if (locationBridge != null) {
                    // A location request needs no input, so the result carries a null item and
                    // only the page's listener.
                    BridgeResult<Void, ResultGPSItem> result = new BridgeResult<Void, ResultGPSItem>(null, listener);
                    locationBridge.setLocationHandler(result);
                }
            }
        });
    }

    private void registerDownload() {
        getJockey().on(DOWNLOAD_H5_HANDLER, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> params, final OnCompletedListener listener) {
                // Only the app's own local pages may replace the local pages.
                if (!getWebView().getUrl((Activity) context).startsWith("file://")) {
                    return;
                }
                // The download starts only when a connected network is reported; otherwise a toast
                // is shown and the page gets no reply.
                final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    String url = MapUtils.getString(params, "url", "");

                    FileDownloader fileDownloader = new FileDownloader();
                    // The zip name is the current time in milliseconds plus ".zip", so repeated
                    // downloads do not collide; both the zip path and the third argument point
                    // into the app's private files directory.
                    String zipFileName = System.currentTimeMillis() + ".zip";
                    String newDirPath = context.getFilesDir().getAbsolutePath() + "/";
                    fileDownloader.download(url, newDirPath + zipFileName, newDirPath, new FileDownloader.Callback() {
                        @Override
                        public void onStart() {
                            showProgressDialog();
                        }

                        @Override
                        public void onSuccess(String filePath) {
                            progressDialog.cancel();
                            // After a successful download, the update flag is set and the page
                            // reloads at the URL that H5UpdateManager derives from the current
                            // one.
                            H5UpdateManager.getInstance(context).setUpdated(true);
                            if (getWebView() != null) {
                                getWebView().loadPage(H5UpdateManager.updatedUrl(context, getWebView().getUrl((Activity) context)));
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            e.printStackTrace();
                            progressDialog.cancel();
                        }

                        @Override
                        public void onProgress(int completed) {
                            progressDialog.setProgress(completed);
                            // Progress runs from 0 to 100: below 100 the message reads like
                            // "42/100", and at 100 it switches to the unpacking text.
                            if (completed != 100) {
                                progressDialog.setMessage(completed + "/100");
                            } else {
                                progressDialog.setMessage("解压中...");
                            }
                        }

                        @Override
                        public void onUnzipFailed(Exception e) {
                            e.printStackTrace();
                            progressDialog.cancel();
                            // A download failure only closes the dialog, whereas an unpack failure
                            // also clears the update flag.
                            H5UpdateManager.getInstance(context).setUpdated(false);
                        }
                    });
                } else {
                    Toast.makeText(context, "无法连接网络!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void registerJockeyVersion() {
        getJockey().on(JOCKEY_VERSION_BRIDGE, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> params, OnCompletedListener listener) {
                // The incoming payload is echoed back with two keys added; e.g. a payload holding
                // only x returns x plus H5JockeyVersion "1" and platform "android", and existing
                // keys of those names are overwritten.
                params.put("H5JockeyVersion", "1");
                params.put("platform", "android");
                listener.onCompleted(CommonUtils.getGson().toJson(params));
            }
        });
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setTitle("更新中");
        // The user cannot cancel it, so the dialog closes only through the success or failure
        // callbacks.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

}
