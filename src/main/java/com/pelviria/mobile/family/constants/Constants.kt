/*
 * Holds app-wide constants. These are server base URLs that system properties can override, folder
 * paths under external storage, type codes for list and selection screens, and request codes for
 * permission prompts.
 */
package com.pelviria.mobile.family.constants

import android.os.Environment

/**
 * As an object, its vals are set once, on first access, so APP_DIR takes the external storage path
 * at that moment.
 */
object Constants {

    const val CAMPUS_HOME_URL = "campusHomeUrl"
    /**
     * API 服务器地址
     */
    val BASE_URL: String = System.getProperty("family.baseUrl", "https://api-host.example")
    /**
     * Like BASE_URL, this is read from the family.eBaseUrl system property only when Constants is
     * initialized, so setting the property later has no effect.
     */
    val EBASE_URL: String = System.getProperty("family.eBaseUrl", "https://portal-host.example")

    /**
     * app在SD卡中的文件夹路径
     */
    val APP_DIR = Environment.getExternalStorageDirectory().absolutePath + "/family"

    /**
     * 图片缓存文件夹
     */
    val APP_IMAGE_DIR = APP_DIR + "/image"

    /**
     * 视频缓存文件夹
     */
    val APP_VIDEO_DIR = APP_DIR + "/video"

    /**
     * 音频文件下载
     */
    val APP_AUDIO_DIR = APP_DIR + "/audio"

    /**
     * Type:区分类型
     */
    object Type {
        /**
         * 用药列表类型
         */
        val MEDICINE_LIST = 0

        /**
         * 用药历史类型
         */
        val MEDICINE_HISTORY = 1

        /**
         * 今日用药之编辑类型
         */
        val MEDICINE_EDIT = 1

        /**
         * 今日用药之添加类型
         */
        val MEDICINE_ADD = 2

        /**
         * 互动通知：通知
         */
        val TYPE_SELECT_CLASS_NOTICE = 2

        /**
         * 互动活动：互动、活动、投票
         */
        val TYPE_SELECT_CLASS_ACTIVITY = 7

        /**
         * 互动投票：选班级
         */
        val TYPE_SELECT_CLASS_VOTE = 8

        /**
         * 个性化自定义首页页面：选择幼儿园
         */
        const val TYPE_SELECT_STYLE_SCHOOL = 9

        /**
         * 个性化自定义首页页面：选择班级
         */
        const val TYPE_SELECT_STYLE_CLASS = 10
    }

    /**
     * 微信APP_ID
     */
    val WX_APP_ID = "YOUR_WX_APP_ID"

    /**
     * 参考宽度(图片编辑) 默认1280
     */
    var REFERENCE_WIDTH = 1280
        /**
         * The setter is private, so only code inside Constants can change REFERENCE_WIDTH; it
         * reads 1280 until that happens.
         */
        private set

    val RELEASE_REQUEST_CODE = 10000
    val ACTION_VIP_STATE_CHANGED = "com.pelviria.mobile.family.vip.state.changed"

    //请求码
    val FIRST_IN_REQUEST = 1001 //首次进入申请权限请求码

    /**
     * Request codes 1001 through 1007 differ from each other and from RELEASE_REQUEST_CODE, 10000.
     * A new code should reuse none of them, or results could not be told apart.
     */
    val VIDEO_PLAY_REQUEST = 1002 //视频播放前申请权限请求码

    val GROWTH_REQUEST = 1003 //发布宝宝成长日志权限请求码

    val STORAGE_REQUEST = 1004   //获取存储内存权限操作请求码

    val CAMERA_REQUEST = 1005   //相机权限操作请求码

    val AUDIO_REQUEST = 1006  //音频文件读取权限请求码

    val VIDEO_REQUEST = 1007  //视频文件读取权限请求码
}
