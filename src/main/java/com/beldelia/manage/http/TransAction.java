/*
 * Groups network requests into one action that runs them singly, one after another, or all at
 * once, and shows a progress dialog meanwhile. addRequest makes this object each request's
 * observer and stores the request according to mActionMethod, so the mode must be set first.
 * startRequest then passes requests to the RequestQueue. finishRequest and errorResponse are the
 * callbacks: they move finished requests to a second map, start the next serial request, and close
 * the dialog at the end.
 */
package com.beldelia.manage.http;

import android.content.Context;
import android.content.DialogInterface;

import com.beldelia.base.http.Request;
import com.beldelia.base.http.RequestQueue;
import com.beldelia.base.http.VolleyError;
import com.beldelia.base.util.LogUtils;
import com.beldelia.manage.view.FddDialog;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TransAction implements RequestObserver {

	/**
	 * 请求方法方式<br>
	 * 默认为：normal 单独的执行请求 <br>
	 * normal 单独的执行请求<br>
	 * serial 串行执行多个请求<br>
	 * parallel 并行执行多个请求
	 * 
	 */
	public static enum ActionMethod {
		normal, serial, parallel
	}

	/**
	 * Pending requests, keyed by their hash code as text; insertion order decides which serial
	 * request runs next.
	 */
	protected LinkedHashMap<String, Request> mRequestMap = new LinkedHashMap<String, Request>();

	/**
	 * Completed requests; startRequest moves them back once nothing is pending, so the same batch
	 * can run again.
	 */
	protected LinkedHashMap<String, Request> mRequestFinishedMap = new LinkedHashMap<String, Request>();

	public ActionMethod mActionMethod = ActionMethod.normal;

	protected Request mRequest;

	private FddDialog mDialog;

	protected RequestQueue mRequestQueue;

	protected boolean restartRequest = false; // 当未成功时是否重新启动

	private Context mContext;

	/**
	 * Only the three-argument constructor can turn this off; showDialog and closeDialog both check
	 * it.
	 */
	private boolean isShowDialog = true;

	public TransAction(Context context, RequestQueue requestQueue) {
		mRequestQueue = requestQueue;
		mContext = context;
		mDialog = new FddDialog(mContext);
		// Dismissing the dialog by cancelling it cancels every request of this action.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancleAllRequest();
			}
		});
	}

	public TransAction(Context context, RequestQueue requestQueue,
			boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
		mRequestQueue = requestQueue;
		mContext = context;
		mDialog = new FddDialog(mContext);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancleAllRequest();
			}
		});
	}

	/**
	 * 添加数据请求
	 */
	public Map<String, Request> addRequest(Request request) {
		LogUtils.d("TransAction-------------------------addRequest:"
				+ mActionMethod);
		request.setmRequestObserver(this);
		if (mActionMethod == ActionMethod.normal) {
			mRequest = request;
		} else {
			// A hash code of 12345 gives the key "12345"; adding the same object twice keeps one
			// entry.
			mRequestMap.put(request.hashCode() + "", request);
		}
		return mRequestMap;
	}

	/**
	 * 启动请求
	 */
	@Override
	public void startRequest() {
		LogUtils.d("TransAction-------------------------startRequest:"
				+ mActionMethod);
		// 展示进度条
		showDialog();

		if (mActionMethod == ActionMethod.serial) { // 串行方式请求
			// 把完成的放回列表
			if (mRequestMap.size() == 0 && mRequestFinishedMap.size() != 0) {
				mRequestMap.putAll(mRequestFinishedMap);
				mRequestFinishedMap.clear();
			}

			Iterator<Map.Entry<String, Request>> it = mRequestMap.entrySet()
					.iterator();
			// Only the first pending entry is sent. For A, B, C: A finishes with three pending,
			// moves to the finished map, and B starts. C finishes with one pending, and the dialog
			// closes.
			if (it.hasNext()) {
				Map.Entry<String, Request> next = it.next();
				mRequest = next.getValue();
				mRequestQueue.add(mRequest);
			}
		} else if (mActionMethod == ActionMethod.parallel) { // 并行方式请求
			// 把完成的放回列表
			if (mRequestMap.size() == 0 && mRequestFinishedMap.size() != 0) {
				mRequestMap.putAll(mRequestFinishedMap);
				mRequestFinishedMap.clear();
			}

			Iterator<Map.Entry<String, Request>> it = mRequestMap.entrySet()
					.iterator();
			// All pending requests are queued at once; finishRequest removes each one as it
			// completes.
			while (it.hasNext()) {
				Map.Entry<String, Request> next = it.next();
				synchronized (mRequestMap) {
					mRequestQueue.add(next.getValue());
				}
			}
		} else { // 默认一次请求
			mRequestQueue.add(mRequest);
		}

	}

	@Override
	public void finishRequest(Request request) {
		LogUtils.d("TransAction-------------------------finishRequest:"
				+ mActionMethod);
		// 执行下一个操作
		if (mActionMethod == ActionMethod.serial) { // 串行
			if (mRequestMap.size() > 1) { // 不是最后一个请求

				mRequestFinishedMap.put(
						request.hashCode() + "",
						mRequestMap.remove(request.hashCode() + ""));

				startRequest();
			} else if (mRequestMap.size() == 1) { // 最后一个请求
				mRequestFinishedMap.put(
						request.hashCode() + "",
						mRequestMap.remove(request.hashCode() + ""));

				closeDialog();
			}

		} else if (mActionMethod == ActionMethod.parallel) { // 并行
			LogUtils.d("并行：" + request.hashCode());
			// The size check and the move happen under one lock, so only the completion that finds
			// one entry left closes the dialog.
			synchronized (mRequestFinishedMap) {
				if (mRequestMap.size() > 1) { // 不是最后一个请求
					LogUtils.d("并行start：" + request.hashCode());
					mRequestFinishedMap.put(
							request.hashCode() + "",
							mRequestMap.remove(request.hashCode() + ""));

				} else if (mRequestMap.size() == 1) { // 最后一个请求
					LogUtils.d("并行last：" + request.hashCode());
					mRequestFinishedMap.put(
							request.hashCode() + "",
							mRequestMap.remove(request.hashCode() + ""));

					closeDialog();
				}
			}

		} else { // 默认请求
			closeDialog();
		}
	}

	@Override
	public void errorResponse(Request request, VolleyError error) {
		LogUtils.d("TransAction-----------errorResponse:" + mActionMethod);
		closeDialog();
		// 重新启动
		if (restartRequest()) {
			startRequest();
		}

	}

	/**
	 * 显示提示对话框
	 */
	public void showDialog() {
		if (isShowDialog)
			mDialog.show();
	}

	/**
	 * 消失提示对话框
	 */
	public void closeDialog() {
		// After destroy the dialog is gone; a reply still in flight then has none to close.
		if (isShowDialog && mDialog != null)
			mDialog.dismiss();
	}

	/**
	 * 是否重启请求<br>
	 * 默认为：false 不重启<br>
	 */
	public boolean restartRequest() {
		return restartRequest;
	}

	/**
	 * 取消所有的TransAction请求
	 */
	public void cancleAllRequest() {
		LogUtils.d("TransAction-----------cancleAllRequest:" + mActionMethod);
		// Cancels by each pending request's tag; finished requests are not touched.
		if (mActionMethod != ActionMethod.normal) {
			Iterator<Map.Entry<String, Request>> it = mRequestMap.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Request> next = it.next();
				mRequestQueue.cancelAll(next.getValue().getTag());
			}
		} else {
			LogUtils.d("cancleAllRequest:" + mRequest.getTag());
			mRequestQueue.cancelAll(mRequest.getTag());
		}
	}

	/**
	 * 取消单个请求
	 */
	public void cancleRequest(BaseRequest baseRequest) {
		LogUtils.d("TransAction-----------cancleRequest:"
				+ baseRequest.getTag());
		mRequestQueue.cancelAll(baseRequest.getTag());
	}

	/**
	 * 删除所有的TransAction请求
	 */
	public void removeAllRequest() {
		// The finished map is kept, so a later startRequest with nothing pending reloads those
		// requests.
		mRequest = null;
		mRequestMap.clear();
	}

	/**
	 * Drops every reference, including the context and dialog; other methods use these fields, so
	 * call it last.
	 */
	public void destroy() {
		mRequestMap = null;
		mRequestFinishedMap = null;
		mActionMethod = null;
		mRequest = null;
		mDialog = null;
		mContext = null;
		mRequestQueue = null;
	}

	public ActionMethod getmActionMethod() {
		return mActionMethod;
	}

	public void setmActionMethod(ActionMethod mActionMethod) {
		this.mActionMethod = mActionMethod;
	}

}
