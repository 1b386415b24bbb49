/*
 * Stores upgrade state as JSON through Gson. The upgrade info lives at a path the caller gives,
 * and a download model lives at the info-file path that the model itself reports. The read methods
 * return null when the file is missing or an I/O error occurs, and the save methods return false
 * on failure instead of throwing. createDownloadModel builds a new model from the upgrade info's
 * download URL, and deleteDownloadFiles clears the files that a model names.
 */
package com.lanvitor.android.sdk.prome.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.prome.model.FileDownloadModel;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 升级文件工具
 */
public class UpgradeFileUtils {
    /////////////////////////////////////////升级缓存信息存储/////////////////////////////////////////////
    /**
     * 读取本地存储的信息
     */
    @Nullable
    public static UpgradeInfo readUpgradeInfo(String localPath) {
        // Stays null when the file is missing or its joined content is empty. Malformed JSON is
        // not caught here, so a Gson parse exception reaches the caller.
        UpgradeInfo retUpgradeInfo = null;
        File file = new File(localPath);
        if ( file.exists() ) {
            final StringBuilder contentBuilder = new StringBuilder();
            try (BufferedReader br = new BufferedReader( new FileReader(file))) {
                String line;
                // readLine drops line terminators, so the lines are joined with nothing between
                // them. JSON still parses, because newlines between tokens are only whitespace.
                while( (line = br.readLine()) != null) {
                    contentBuilder.append(line);
                }
            } catch (IOException e) {
                // A file that cannot be read whole counts as missing.
                return null;
            }
            String content = contentBuilder.toString();
            if (!TextUtils.isEmpty(content)) {
                retUpgradeInfo = new Gson().fromJson(content,UpgradeInfo.class);
            }
        }
        return retUpgradeInfo;
    }

    /**
     * 保存更新信息到本地文件，已有的文件会先被删除
     */
    public static boolean saveUpgradeInfo(UpgradeInfo upgradeInfo,String localPath) {

        boolean ret = false;
        File file = new File(localPath);
        // The old file is deleted and then recreated, so the write always starts from an empty
        // file.
        if (file.exists()){
            file.delete();
        }

        BufferedSink sink = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // Any exception while creating, serializing or writing leaves ret false. Buffered
            // bytes reach the disk only when close runs in the finally block.
            sink = Okio.buffer(Okio.sink(file));
            String upgradeInfoJson = new Gson().toJson(upgradeInfo);
            // The full JSON goes through PromeLogger, so it appears in the log only when logging
            // is enabled.
            PromeLogger.logInfo("saveUpgradeInfoLocal->" + upgradeInfoJson);
            sink.writeUtf8(upgradeInfoJson);

            ret = true;
        } catch (Exception e) {
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                }
            }
        }

        return ret;
    }

    /////////////////////////////////////////下载信息存储/////////////////////////////////////////////
    /**
     * 创建下载的model
     */
    public static FileDownloadModel createDownloadModel(UpgradeInfo upgradeInfo){
        // The file name is derived from the URL and the directory is the shared download
        // directory, so two upgrades with the same URL get the same file name in the same place.
        String url = upgradeInfo.getDownloadUrl();
        FileDownloadModel fileDownloadModel = new FileDownloadModel();
        fileDownloadModel.setUrl(url);
        fileDownloadModel.setFileName(AppUtils.getFileNameFromUrl(url));
        fileDownloadModel.setPath(AppUtils.getDownloadDir());
        return fileDownloadModel;

    }

    /**
     * 读取本地保存的下载信息
     */
    @Nullable
    public static FileDownloadModel readDownloadModel(String targetPath) {
        FileDownloadModel fileDownloadModel = null;
        File fileDownloadModelFile = new File(targetPath);
        if (fileDownloadModelFile.exists()) {
            BufferedSource source = null;
            try {
                // Reads the whole file as one UTF-8 string. On an IOException the stack trace is
                // printed and null is returned, and the source is closed in either case.
                source = Okio.buffer(Okio.source(fileDownloadModelFile));

                String fileDownloadModelJson = source.readUtf8();
                Gson gson = new Gson();
                fileDownloadModel = gson.fromJson(fileDownloadModelJson,
                        FileDownloadModel.class);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if ( source != null ) {
                    try {
                        source.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return fileDownloadModel;
    }

    /**
     * 保存下载信息到 model 的 info 文件
     */
    public static boolean saveDownloadModel(FileDownloadModel fileDownloadModel) {
        boolean ret = false;
        // The model is written to its own info-file path, so readDownloadModel must be given that
        // same path to read it back.
        String filePath = fileDownloadModel.getInfoFilePath();
        File file = new File(filePath);
        BufferedSink sink = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            sink = Okio.buffer(Okio.sink(file));
            String fileDownloadModelJson = new Gson().toJson(fileDownloadModel);
            sink.writeUtf8(fileDownloadModelJson);

            ret = true;
        } catch (Exception e) {

        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                }
            }
        }

        return ret;
    }

    /**
     * Passes the model's info, target and temp paths to AppUtils.deleteFile one after another.
     */
    public static void deleteDownloadFiles(FileDownloadModel fileDownloadModel){
        AppUtils.deleteFile(fileDownloadModel.getInfoFilePath());
        AppUtils.deleteFile(fileDownloadModel.getTargetFilePath());
        AppUtils.deleteFile(fileDownloadModel.getTempFilePath());
    }

}
