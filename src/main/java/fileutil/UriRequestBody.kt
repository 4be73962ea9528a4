/*
 * An OkHttp request body that streams a Uri's content rather than buffering it. Its length comes
 * from UriUtils, where -1 tells OkHttp the length is unknown.
 */
package fileutil

import android.content.Context
import android.net.Uri
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/** Request body streamed from a content:// or file:// Uri. */
class UriRequestBody(private val context: Context, private val uri: Uri) : RequestBody() {
    /**
     * Uses the resolver's MIME type and falls back to application/octet-stream when there is none.
     */
    override fun contentType(): MediaType? = (context.contentResolver.getType(uri) ?: "application/octet-stream").toMediaTypeOrNull()

    override fun contentLength() = UriUtils.getFileSize(context, uri)

    override fun writeTo(sink: BufferedSink) {
        context.contentResolver.openInputStream(uri)!!.source().use { sink.writeAll(it) }
    }
}
