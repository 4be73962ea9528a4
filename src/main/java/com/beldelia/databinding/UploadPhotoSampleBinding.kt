package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.beldelia.R
import com.beldelia.base.view.PositionIndicatorView

/** Binding of layout/upload_photo_sample.xml. */
class UploadPhotoSampleBinding(val root: View, val ivClose: View, val vpGallery: ViewPager2, val vIndicator: PositionIndicatorView) {
    companion object {
        fun inflate(inflater: LayoutInflater) = inflater.inflate(R.layout.upload_photo_sample, null, false)
            .let { UploadPhotoSampleBinding(it, it.findViewById(R.id.ivClose), it.findViewById(R.id.vpGallery), it.findViewById(R.id.vIndicator)) }
    }
}
