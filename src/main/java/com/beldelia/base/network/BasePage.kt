package com.beldelia.base.network

/** One page of a list: its items, whether a next page exists, and its number. */
class BasePage<T>(var list: List<T>? = null, var hasNext: Boolean = false, var currentPageNo: Int = 1)
