/*
 * Opens the installed APK file as a zip and returns its archive comment trimmed. A missing
 * comment, or any failure to read the file, returns null.
 */
package com.daldara.game.common.util;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 从 APK 的 zip 注释读取渠道号，读不到返回 null
 */
public class ApkCommentChannelHelper {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getPackageCodePath())) {
            String comment = apk.getComment();
            return comment == null ? null : comment.trim();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
