package network

import api.ApiConfig

/** Full URL of an image the server names by path; null (the placeholder shows) when there is none. */
object ImageUrlUtil {
    fun getUrl(path: String?): String? = when {
        path.isNullOrEmpty() -> null
        path.startsWith("http") -> path
        else -> ApiConfig.baseUrl + path.removePrefix("/")
    }
}
