package com.beldelia.manage.http.request;

/**
 * Envelope of a head plus a typed body. It is separate from com.beldelia.base.http.Request.
 */
public class Request<T> {

    private RequestHead requestHead;

    private T requestInfo;


    public RequestHead getRequestHead() {
        return requestHead;
    }

    public void setRequestHead(RequestHead requestHead) {
        this.requestHead = requestHead;
    }

    public T getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(T requestInfo) {
        this.requestInfo = requestInfo;
    }
}
