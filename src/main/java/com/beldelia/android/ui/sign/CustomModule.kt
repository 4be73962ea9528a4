/*
 * Adds SVG support to Glide as an app-wide module: an InputStream is decoded into an SVG by
 * SvgDecoder, and the SVG is then transcoded into a PictureDrawable for display.
 */
package com.beldelia.android.ui.sign

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.caverock.androidsvg.SVG
import common.SvgDecoder
import transcode.SvgDrawableTranscoder
import java.io.InputStream

@GlideModule
class CustomModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // 注册资源转码器和资源解码器
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())

        // append puts this decoder after any decoders already in the named bucket, so those get
        // the first try.
        registry.append("legacy_append",
            InputStream::class.java, SVG::class.java, SvgDecoder())
    }
}
