package com.pelviria.mobile.family.domain

/**
 * Every field is non-null, so callers must supply all paths even when unused.
 */
data class GrowthInfo (
    //家长账号头像
    val parentImg: String,
    //家长账号名称
    val parentName: String,
    //家长角色
    val parentRole: String,
    //时间
    val time: String,
    //动态内容
    val word: String,
    //图片列表
    val imgList: List<String>,
    //视频路径
    val videoPath: String,
    //语音路径
    val audioPath: String,
    //视频封面
    val videoCover: String,
    //类型
    val type: Int
)
