package com.pelviria.mobile.family.domain

/**
 * gender and growthDays are plain Ints with no range checked here. The IDs are Strings.
 */
data class MineInfo(
        val studentId: String,// 学生ID
        val studentName: String,// 学生姓名
        val studentPicture: String,// 学生头像
        val nurseryId: String,// 园区ID
        val campusId: String,// 园区ID
        val studentAge: StudentAge,// 学生年龄
        val className: String,// 班级姓名
        val birthday: String,// 生日
        val gender: Int,// 性别
        val growthDays: Int// 成长天数
)
