package app

import com.beldelia.account.DataManager

/** Ends the session (token and refresh token); the saved account stays for the login form. */
object AccountSession {
    fun clear() = DataManager.clear()
}
