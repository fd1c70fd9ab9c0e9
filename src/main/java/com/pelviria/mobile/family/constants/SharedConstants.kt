package com.pelviria.mobile.family.constants

/**
 * The name of the preference file and the keys stored in it.
 */
object SharedConstants {
    const val SP_NAME = "family"
    const val USER_ID = "userId"
    const val TOKEN = "token"
    const val SHARE_URL = "shareUrl"
    const val CAMPUS_ID = "campusId"
    const val CAMPUS_HOME_URL = Constants.CAMPUS_HOME_URL
    const val REGISTRATION_ID = "registrationId"
    const val IMEI = "imei"
    const val STUDENT_ID = "studentId"
    const val FIRST_INSTALL = "firstInstall"
}
