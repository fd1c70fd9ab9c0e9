/*
 * Callbacks a screen implements to show or hide progress, display errors and handle token expiry.
 */
package com.fendaria.edu.library.base;

import com.fendaria.edu.library.http.XcError;

public interface ProgressView {
    void showProgress();
    void hideProgress();
    void showError(String errorMsg);
    void showError(XcError error);
    void tokenExpired(String errorMsg);
}
