package signature

import android.graphics.drawable.Drawable

/** A seal or signature picture ready to place: size in page units, handwriting data URI or seal id. */
class SignatureData(val drawable: Drawable, val width: Float, val height: Float, val pictureBase64: String?, val signatureId: String?)
