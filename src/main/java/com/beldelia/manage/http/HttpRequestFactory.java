/*
 * Builds requests in two steps. getHead makes the envelope with the token and page number, and the
 * caller then adds requestInfo. getRequest serializes the whole Request with fastjson, encrypts it
 * with CryptTool.tripleDES under CRYPT_KEY, and wraps it in a BaseRequest aimed at server_url +
 * "app/" + action. The file overloads go through that same path and then attach files, so any
 * change to the envelope applies to them too.
 */
package com.beldelia.manage.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.beldelia.R;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.request.RequestHead;
import com.beldelia.manage.util.CryptTool;

import java.io.File;
import java.util.ArrayList;

import javax.crypto.Cipher;

/** Builds the legacy API's requests: POST <server_url>app/<action> with appRequest = 3DES(fastjson of {requestHead, requestInfo}). */
public class HttpRequestFactory {

	public static Request getHead(String token, int currentPageNo) {
		RequestHead head = new RequestHead();
		head.setToken(token);
		head.setCurrentPageNo(currentPageNo);
		Request request = new Request();
		request.setRequestHead(head);
		return request;
	}

	public static <T> BaseRequest<T> getRequest(String action, Context context, Class<T> resClass, Request request,
			DefaultListener<T> listener) {
		// mResClass is set here because DefaultListener's constructor does not take it, and
		// onResponse needs it to convert the reply's data.
		listener.mResClass = resClass;
		String appRequest = CryptTool.tripleDES(Cipher.ENCRYPT_MODE, JSON.toJSONString(request), CryptTool.CRYPT_KEY);
		return new BaseRequest<T>(context.getString(R.string.server_url) + "app/" + action, appRequest, listener,
				new DefaultErrorListener(context));
	}

	public static <T> BaseRequest<T> getRequest(String action, Context context, Class<T> resClass, Request request,
			DefaultListener<T> listener, File file) {
		BaseRequest<T> r = getRequest(action, context, resClass, request, listener);
		r.putFile(file);
		return r;
	}

	/** Several files, in order: form fields file0, file1, ... */
	public static <T> BaseRequest<T> getRequest(String action, Context context, Class<T> resClass, Request request,
			DefaultListener<T> listener, ArrayList<File> files) {
		BaseRequest<T> r = getRequest(action, context, resClass, request, listener);
		for (int i = 0; i < files.size(); i++) r.putFile(files.get(i), String.valueOf(i));
		return r;
	}
}
