package com.beldelia.base.network

/** The JSON API's envelope: success flag, error code and message, and the data. */
open class BaseResponse<T>(var success: Boolean = false, var code: String = "", var message: String = "", var data: T? = null)
