package com.fendaria.edu.library.base;

/**
 * The view side of every contract: progress, errors and an expired login.
 */
public interface BaseView extends ProgressView {
    void tokenExpired();
}
