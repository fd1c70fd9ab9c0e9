/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.umsdk:analytics): the real jar
 * fails Robolectric's bytecode verification ("Expecting a stackmap frame"). It follows the page
 * sessions and the signed-in profile in memory and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public final class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    private static String resumed;
    private static String profile;

    private MobclickAgent() {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void onResume(Context context) {
        resumed = context.getClass().getName();
        log("resume " + resumed);
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getName());
        resumed = null;
    }

    public static void onProfileSignIn(String userId) {
        profile = userId;
        log("sign in " + userId);
    }

    public static void onProfileSignOff() {
        log("sign off " + profile);
        profile = null;
    }

    private static void log(String msg) {
        if (UMConfigure.isLogEnabled()) Log.d("MobclickAgent", msg);
    }
}
