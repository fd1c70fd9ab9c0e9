package com.fendaria.edu.library.ui.loader

/**
 * 加载动画样式（AVLoadingIndicatorView 的 indicator 类名）
 */
enum class LoaderStyle {
    BallClipRotatePulseIndicator
}
