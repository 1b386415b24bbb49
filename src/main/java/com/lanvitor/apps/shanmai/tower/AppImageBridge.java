/*
 * Serves the page's image requests with system activities. Pick and crop start activities for a
 * result and keep the pending BridgeResult until onActivityResult answers it, while browse opens a
 * viewer and answers at once. The bridge listens to global activity callbacks and unregisters when
 * its own activity is destroyed.
 */
package com.lanvitor.apps.shanmai.tower;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanvitor.android.sdk.sdkbase.ActivityCallbacks;
import com.lanvitor.android.webview.BridgeResult;
import com.lanvitor.android.webview.bean.BrowseImageItem;
import com.lanvitor.android.webview.bean.CutImageItem;
import com.lanvitor.android.webview.bean.PickImageItem;
import com.lanvitor.android.webview.bean.ResultBrowseImageItem;
import com.lanvitor.android.webview.bean.ResultCutImageItem;
import com.lanvitor.android.webview.bean.ResultPickImageItem;
import com.lanvitor.android.webview.bridge.ImageBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用系统的图片选择、查看和裁剪界面处理页面的图片请求，结果经 BaseActivity 的 onActivityResult 回到页面
 */
class AppImageBridge extends ActivityCallbacks.ActivityCallbackAdapter implements ImageBridge {

    /**
     * Request codes that tell pick results and crop results apart in onActivityResult.
     */
    static final int REQUEST_PICK = 0x7101;
    static final int REQUEST_CUT = 0x7102;

    private final Activity activity;
    /**
     * Pending callbacks: a new request of the same kind replaces the stored one, and each is set
     * to null once completed so a later result cannot complete it twice.
     */
    private BridgeResult<PickImageItem, ResultPickImageItem> pickResult;
    private BridgeResult<CutImageItem, ResultCutImageItem> cutResult;
    private Uri cutOutput;

    AppImageBridge(Activity activity) {
        this.activity = activity;
        ActivityCallbacks.register(this);
    }

    @Override
    public void setPickHandler(BridgeResult<PickImageItem, ResultPickImageItem> result) {
        pickResult = result;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Multiple selection is requested only when the page allows more than one picture.
        if (result.getData().getMaxPicCount() > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void setBrowseHandler(BridgeResult<BrowseImageItem, ResultBrowseImageItem> result) {
        BrowseImageItem item = result.getData();
        if (!item.getUrls().isEmpty()) {
            // Clamps the index into range: with four URLs, index -2 shows the first and index 9
            // the last.
            String url = item.getUrls().get(Math.min(Math.max(item.getIndex(), 0), item.getUrls().size() - 1));
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*"));
        }
        // Completes without waiting for the viewer, and also when the list is empty and nothing
        // was opened.
        result.complete(new ResultBrowseImageItem(item.getUrls()));
    }

    @Override
    public void setCutHandler(BridgeResult<CutImageItem, ResultCutImageItem> result) {
        cutResult = result;
        CutImageItem item = result.getData();
        cutOutput = Uri.fromFile(new File(activity.getExternalCacheDir(), "cut_" + System.currentTimeMillis() + ".jpg"));
        // Aspect ratio and output size both use the page's width and height, so 200 by 100 gives a
        // 2:1 crop scaled to 200 by 100 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(Uri.parse(item.getImageUrl()), "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", item.getWidth())
                .putExtra("aspectY", item.getHeight())
                .putExtra("outputX", item.getWidth())
                .putExtra("outputY", item.getHeight())
                .putExtra(MediaStore.EXTRA_OUTPUT, cutOutput);
        activity.startActivityForResult(intent, REQUEST_CUT);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Callbacks arrive for every activity, so results that belong to other activities are
        // ignored.
        if (activity != this.activity) {
            return;
        }
        boolean ok = resultCode == Activity.RESULT_OK;
        if (requestCode == REQUEST_PICK && pickResult != null) {
            List<String> pics = new ArrayList<>();
            if (ok && data != null) {
                // Multiple selections come as ClipData and a single one as the data URI; a
                // cancelled or empty result gives the page an empty list, not null.
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        pics.add(clip.getItemAt(i).getUri().toString());
                    }
                } else if (data.getData() != null) {
                    pics.add(data.getData().toString());
                }
            }
            pickResult.complete(new ResultPickImageItem(pics));
            pickResult = null;
        } else if (requestCode == REQUEST_CUT && cutResult != null) {
            // A cancelled crop answers null instead of the output URI.
            cutResult.complete(new ResultCutImageItem(ok ? cutOutput.toString() : null));
            cutResult = null;
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (activity == this.activity) {
            ActivityCallbacks.unregister(this);
        }
    }
}
