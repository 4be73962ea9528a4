package api

import app.AppContext
import com.beldelia.R
import com.beldelia.account.DataManager

/** Server root (the one setting, string server_url, ends with "/") and the session. */
object ApiConfig {
    val baseUrl: String get() = AppContext.get().getString(R.string.server_url)

    fun dataManager() = DataManager
}
