/*
 * Shows a full-screen, swipeable pair of sample images chosen by an int extra, with a page
 * indicator that follows the scroll. onCreate picks two drawable ids and hands them to the nested
 * adapter, which makes one zoomable PhotoView per page. ViewPager2 scroll progress is passed on to
 * the indicator, whose page count comes from the same list.
 */
package com.beldelia.identity.auth.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import extensions.setClick
import com.beldelia.base.BaseActivity
import com.beldelia.base.view.PositionIndicatorView
import uk.co.senab.photoview.PhotoView
import com.beldelia.R
import com.beldelia.databinding.UploadPhotoSampleBinding

class UploadPhotoSampleActivity : BaseActivity() {

    /**
     * Read once on first use; a missing extra counts as 1.
     */
    private val intentType by lazy { intent.getIntExtra("Type", 1) }

    private lateinit var binding: UploadPhotoSampleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout extend under the status bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = UploadPhotoSampleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        hideTitleBar()
        binding.ivClose.setClick { finish() }
        // Type 1 shows the num1 image and its sample; any other value falls to the num2 pair.
        val items =
            when (intentType) {
                1 -> {
                    listOf(
                        R.drawable.verify_num1,
                        R.drawable.verify_num1_sample
                    )
                }
                else -> {
                    listOf(
                        R.drawable.verify_num2,
                        R.drawable.verify_num2_sample
                    )
                }
            }
        val adapter = PhotoPagerAdapter(items)
        binding.vpGallery.adapter = adapter
        binding.vpGallery.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // position is the leftmost visible page and positionOffset the fraction scrolled
                // toward the next, so halfway from page 0 to 1 gives 0 and 0.5; invalidate makes
                // the indicator redraw with them.
                binding.vIndicator.position = position
                binding.vIndicator.positionOffset = positionOffset
                binding.vIndicator.invalidate()
            }
        })
        // Always two pages, whichever pair was chosen.
        binding.vIndicator.setAmount(items.size)
    }

    class PhotoPagerAdapter(private val items: List<Int>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // An out-of-range position leaves the page unbound instead of throwing.
            val resId = items.getOrNull(position) ?: return
            val view = holder.itemView
            // PhotoView extends ImageView, so pages made by onCreateViewHolder pass this check.
            if (view is ImageView) {
                view.setImageResource(resId)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = PhotoView(parent.context).apply {
                // ViewPager2 requires each page to fill it, and throws otherwise.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            return PhotoViewHolder(view)
        }

        class PhotoViewHolder(view: PhotoView) : RecyclerView.ViewHolder(view)
    }

}
