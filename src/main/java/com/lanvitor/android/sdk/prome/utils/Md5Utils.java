/*
 * Checks a downloaded file against an expected MD5 by streaming it in 8 KB chunks, so a large file
 * is never held in memory whole.
 */
package com.lanvitor.android.sdk.prome.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件 MD5 校验
 */
public class Md5Utils {

    /**
     * 文件内容的 MD5（十六进制，不区分大小写）与 md5 一致时返回 true
     */
    public static boolean verify(String md5, File file) {
        // A missing hash, a null file or a path that is not a regular file fails without reading
        // anything.
        if (md5 == null || file == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps negative bytes positive, so a byte of 0xAB prints as ab
                // rather than a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            // Trimming and ignoring case let a hash with stray whitespace or upper-case digits
            // still match.
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            PromeLogger.logError("md5 failed: " + e);
            return false;
        }
    }
}
