package com.fendaria.edu.library.net

import com.fendaria.edu.library.Constants
import com.fendaria.edu.library.prefs.PreferencesHelper

/**
 * Builds H5 addresses with the signed-in user's id and token.
 */
class UrlBuilder private constructor() {

    /**
     * The URL stored under key, with uid and token appended as query parameters.
     */
    fun appendParams(key: String): String {
        val prefs = PreferencesHelper.getInstance()
        val url = prefs.getString(key)
        val separator = if (url.contains("?")) "&" else "?"
        return url + separator + "uid=" + prefs.getString(Constants.userIdKey()) + "&token=" + prefs.getString(Constants.tokenKey())
    }

    companion object {
        val instance = UrlBuilder()
    }
}
