package hzy.app.networklibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;

import java.net.URLDecoder;
import java.net.URLEncoder;

import hzy.app.networklibrary.base.BaseActivity;
import hzy.app.networklibrary.base.BasePermission;

/**
 * Chat text encoding, permission requests, and what the publish flow carries between screens
 * (the topic, activity and music chosen for the next video).
 */
public class StringUtil {
    public static int vodTopicId;
    public static String vodTopicName = "";
    public static int vodActionId;
    public static int vodMusicId;
    private static int keyboardHeight;

    public static void setVodTopicId(int id) {
        vodTopicId = id;
    }

    public static void setVodTopicName(String name) {
        vodTopicName = name == null ? "" : name;
    }

    public static void setVodActionId(int id) {
        vodActionId = id;
    }

    public static void setVodMusicId(int id) {
        vodMusicId = id;
    }

    /** The last measured soft keyboard height (0 until it has shown once). */
    public static int getKeyBoardHeight() {
        return keyboardHeight;
    }

    public static void setKeyboardHeight(int height) {
        keyboardHeight = height;
    }

    public static int getUserId() {
        return SettingUtilKt.getUserId(null);
    }

    public static boolean getIsLoginOnly() {
        return getUserId() > 0 && !SettingUtilKt.getToken(null).isEmpty();
    }

    public static int dp2px(float dp) {
        return AppUtil.dp2px(dp);
    }

    /** Chat text as sent to the server (URL-encoded, so emoji survive). */
    public static String encode(String str) {
        try {
            return URLEncoder.encode(str == null ? "" : str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    public static String decode(String str) {
        if (str == null) return "";
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    /** color with its alpha set to alpha (0-1). */
    public static int changeColorAlpha(int color, float alpha) {
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255)));
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Width of a voice bubble: grows with the seconds from its natural width up to 60% of the screen. */
    public static int getRecorderViewWidth(Context context, int minWidth, int seconds) {
        int max = AppUtil.getDisplayW() * 3 / 5;
        return Math.min(max, minWidth + (max - minWidth) * Math.min(60, Math.max(0, seconds)) / 60);
    }

    /** As requestPermissions, after a dialog that says why (content), unless all are granted already. */
    public static void requestPermissionsWithDialog(Activity activity, BasePermission basePermission, String content,
                                                    String... permissions) {
        for (String p : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                new android.app.AlertDialog.Builder(activity).setTitle("权限提示").setMessage(content)
                        .setNegativeButton("暂不允许", null)
                        .setPositiveButton("允许访问", (d, w) -> requestPermissions(activity, basePermission, permissions))
                        .show();
                return;
            }
        }
        requestPermissions(activity, basePermission, permissions);
    }

    /**
     * Asks for the permissions; basePermission hears the answer. Another activity than a BaseActivity
     * hears the user's answer in its own onRequestPermissionsResult; basePermission then hears only
     * that all were granted already.
     */
    public static void requestPermissions(Activity activity, BasePermission basePermission, String... permissions) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).requestPermissionsFor(basePermission, permissions);
            return;
        }
        for (String p : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 0);
                return;
            }
        }
        basePermission.grantPermission(String.join(",", permissions));
    }
}
