package fileutil

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/** Name and size of a picked file (content:// or file://). */
object UriUtils {
    fun getFileName(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.lastPathSegment
        return context.contentResolver.query(uri, null, null, null, null)?.use { c ->
            val i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            // A missing column or an empty cursor yields null, and the elvis then falls back to
            // the last path segment, as it also does when query returns null.
            if (i >= 0 && c.moveToFirst()) c.getString(i) else null
        } ?: uri.lastPathSegment
    }

    /** -1 when unknown. */
    fun getFileSize(context: Context, uri: Uri): Long {
        if (uri.scheme == "file") return uri.path?.let { File(it) }?.takeIf { it.exists() }?.length() ?: -1
        return context.contentResolver.query(uri, null, null, null, null)?.use { c ->
            val i = c.getColumnIndex(OpenableColumns.SIZE)
            // A null SIZE cell counts as unknown (-1) rather than being read as 0.
            if (i >= 0 && c.moveToFirst() && !c.isNull(i)) c.getLong(i) else -1L
        } ?: -1L
    }
}
