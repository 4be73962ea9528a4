package com.beldelia.manage.http.response;

/** Reply data of calls whose reply carries nothing but the result. */
public class ResponseBean {
}
