package imagetransform

import com.bumptech.glide.load.resource.bitmap.CircleCrop

/** The round avatar crop. */
class AvatarTransformation : CircleCrop()
