/*
 * Wraps a bitmap Transformation, such as AvatarTransformation, in Glide RequestOptions.
 */
package imageload

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions

object ImageOptions {
    fun transform(transformation: Transformation<Bitmap>): RequestOptions = RequestOptions.bitmapTransform(transformation)
}
