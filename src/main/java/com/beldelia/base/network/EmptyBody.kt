package com.beldelia.base.network

/** The body of a request that sends nothing. */
class EmptyBody
