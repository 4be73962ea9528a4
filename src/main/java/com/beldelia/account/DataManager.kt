package com.beldelia.account

/** The login session. */
object DataManager {
    var token: String = ""
}
