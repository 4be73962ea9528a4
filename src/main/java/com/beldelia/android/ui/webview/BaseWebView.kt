/*
 * A WebView subclass in which every constructor calls initWebSettings, so the view gets the same
 * setup whether it is built in code or inflated from XML. That setup turns on JavaScript and DOM
 * storage, turns off caching and file access, accepts third-party cookies and uses mixed-content
 * compatibility mode.
 */
package com.beldelia.android.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

class BaseWebView : WebView {
    constructor(context: Context) : super(context) {
        initWebSettings()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initWebSettings()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initWebSettings()
    }

    /**
     * The method is public, so calling it again only reapplies the same fixed values, because
     * nothing here reads earlier state.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initWebSettings() {
        settings.apply {
            javaScriptEnabled = true //启动Javascript
            cacheMode = WebSettings.LOAD_NO_CACHE//不缓存任何内容，每次都加载新的item
            allowFileAccess = false//禁用文件允许
            domStorageEnabled = true//启动HTML DOM存储API
            isVerticalScrollBarEnabled = false//禁止显示垂直滚动条
        }
        scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        //启动第三方cookies
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        //允许加载http图片等被动内容（即https包含了http内容），不加载http脚本等主动内容
    }
}
