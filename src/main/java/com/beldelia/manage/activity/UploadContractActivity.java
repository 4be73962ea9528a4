/*
 * Lets the user pick a contract document, checks it, shows its details and uploads it. init builds
 * one ACTION_GET_CONTENT intent and a list dialog of the apps that can answer it; choosing an
 * entry starts that app, or the in-app file browser, for a result. onActivityResult turns the
 * returned URI into a local path and rejects unsupported types, empty files and files over the
 * size limit. For a file that passes, it stores the file, fills the card and switches the add
 * button's text to its upload label. btOnClick reads that label to choose between reopening the
 * dialog and calling sendRequest, which posts the file and opens ContractActivity with the
 * server's reply.
 */
package com.beldelia.manage.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.util.LogUtils;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.adapter.FileOpenAdapter;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.DocFileBean;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.ContractUploadResBean;
import com.beldelia.manage.util.DialogUtil;
import com.beldelia.manage.util.FddUtil;

import java.io.File;
import java.util.List;

/**
 * 上传合同
 * 
 */
@ContentView(value = R.layout.activity_upload_contract)
public class UploadContractActivity extends BaseActivity {
	@ViewInject(value = R.id.toolBar)
	private Toolbar toolBar;

	@ViewInject(value = R.id.rlBottom)
	private RelativeLayout rlBottom;

	@ViewInject(value = R.id.btAdd)
	private Button btAdd;

	@ViewInject(value = R.id.cvItem)
	private CardView cvItem;

	@ViewInject(value = R.id.ivLine)
	private ImageView ivLine;

	@ViewInject(value = R.id.tvAdd)
	private TextView tvAdd;

	@ViewInject(value = R.id.tvTips)
	private TextView tvTips;

	@ViewInject(value = R.id.ivIcon)
	private ImageView ivIcon;

	@ViewInject(value = R.id.tvContractTitle)
	private TextView tvContractTitle;

	@ViewInject(value = R.id.tvSender)
	private TextView tvSize;

	@ViewInject(value = R.id.tvDir)
	private TextView tvDir;

	/**
	 * One GET_CONTENT intent is shared by every chooser entry; each selection overwrites its
	 * package and class before it is launched.
	 */
	private Intent intentConent;
	/**
	 * Apps able to handle intentConent, queried once in init; the list backs the dialog adapter
	 * and is indexed by the clicked row.
	 */
	private List<ResolveInfo> list;
	private PackageManager pm;

	// 根目录指定
	private String fileDir = "content:/";

	private TransAction mTransAction;
	/**
	 * Holds the type, name, path and size of the latest pick; its fields are written as the checks
	 * run, so a rejected pick can still leave values here.
	 */
	private DocFileBean docFileBean;

	private File file;

	private FileOpenAdapter fileOpenAdapter;

	/**
	 * Chooser dialog built in init; btAdd reopens it while no file is ready, and tapping cvItem
	 * reopens it at any time.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initToolBar();
		initBackButton(toolBar);
	}

	@Override
	public void init() {
		super.init();

		mTransAction = getmTransAction();
		docFileBean = new DocFileBean();

		// 获取可跳转的Activity
		pm = getPackageManager();
		intentConent = new Intent(Intent.ACTION_GET_CONTENT);
		// 设置根目录
		Uri uri = Uri.parse(fileDir);
		intentConent.setDataAndType(uri, "*/*");
		// MATCH_DEFAULT_ONLY keeps only activities declaring the default category, the ones an
		// implicit start could reach.
		list = pm.queryIntentActivities(intentConent,
				PackageManager.MATCH_DEFAULT_ONLY);

		// 弹出选择框
		fileOpenAdapter = new FileOpenAdapter(list, pm);
		dialog = DialogUtil.getListDialog(this,
				"选择打开方式", fileOpenAdapter, 0, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row 0 opens the in-app file browser instead of an app from the list;
						// both paths use request code 0 and come back through onActivityResult.
						if (position == 0) {
							Intent intent = new Intent(
									UploadContractActivity.this,
									FileExplorerActivity.class);
							startActivityForResult(intent, 0);
							dialog.dismiss();
						} else {
							// 设置intentConent选中Activity的配置参数
							ActivityInfo activityInfo = list.get(position).activityInfo;
							// Setting package and class turns the shared implicit intent into an
							// explicit one for the chosen app.
							intentConent.setPackage(activityInfo.packageName);
							intentConent.setClassName(activityInfo.packageName,
									activityInfo.name);

							// A launch failure is reported both as a system toast and through
							// FddUtil; the dialog is dismissed either way.
							try {
								// 会跳转到onActivityResult
								startActivityForResult(intentConent, 0);
							} catch (Exception excep) {
								Toast.makeText(UploadContractActivity.this,
										"打开异常", Toast.LENGTH_SHORT).show();
								FddUtil.showToast(toolBar, "打开异常");
							}
							dialog.dismiss();

						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick, or a result without a data string, leaves the current selection
		// untouched.
		if (data == null || null == data.getDataString()) {
			return;
		}
		// Decoding first turns escapes such as %20 into literal characters before the prefix
		// checks and the path slicing below.
		String docFileSrc = Uri.decode(data.getDataString());
		String fileUrl = null;
		// 获取路径，此路径可以转换为File类型
		if (docFileSrc.startsWith("file://")) {
			fileUrl = docFileSrc;
		} else if (docFileSrc.startsWith("content://")) {
			try {
				// A content URI has no direct path, so its content is copied into the cache and
				// the copy's path is used; any copy failure is reported as a missing file.
				fileUrl = "file://" + FddUtil.copyToCache(this, data.getData());
			} catch (Exception e) {
				FddUtil.showToast(toolBar, "文件不存在");
				return;
			}
		} else {
			String[] allSrc = docFileSrc.split(":");
			// 获取路径末尾
			docFileSrc = allSrc[allSrc.length - 1];
			// 转换为可用性路径
			fileUrl = "file:///storage/sdcard1/" + docFileSrc;
		}
		// 获取指定路径字符串类型
		docFileBean
				.setFileType(fileUrl.substring(fileUrl.lastIndexOf(".") + 1,
						fileUrl.length()));

		// 判断文件类型
		if (!"doc".equals(docFileBean.getFileType())
				&& !"docx".equals(docFileBean.getFileType())
				&& !"wps".equals(docFileBean.getFileType())
				&& !"pdf".equals(docFileBean.getFileType())
				&& !"xls".equals(docFileBean.getFileType())
				&& !"xlsx".equals(docFileBean.getFileType())) {
			// The type is everything after the last dot and the comparison is case sensitive, so a
			// name without a dot yields the whole URL as its type and is rejected here, as is
			// A.PDF.
			FddUtil.createToast(toolBar, "暂不支持该类型文件上传")
					.margin(0, 0, 0, rlBottom.getHeight()).show(this);
			return;
		}
		// 获取文件名
		LogUtils.d(fileUrl);
		docFileBean.setFileName(fileUrl.substring(fileUrl.lastIndexOf("/") + 1,
				fileUrl.length()));
		docFileBean.setFilePath(fileUrl.replace("file://", "")); // 截取路径
		LogUtils.d(docFileBean.getFileName());
		LogUtils.d(docFileBean.getFilePath());
		// 获取文件大小 (the field file takes the pick only once it passes the checks below)
		File picked = new File(docFileBean.getFilePath());

		// A size of zero counts as a missing file; the size is read again below to get its value.
		if (FddUtil.getFileSizes(picked) == 0) {
			FddUtil.createToast(toolBar, "文件不存在")
					.margin(0, 0, 0, rlBottom.getHeight()).show(this);
			return;
		}

		long size = FddUtil.getFileSizes(picked); // 计算文件大小
		// Sizes are shown in whole units by integer division: 2,500,000 bytes is 2441 KB and shows
		// as 2Mb, 5,000 bytes shows as 4Kb, and 500 bytes shows as 500Byte.
		if ((size / 1024) >= 1024) { // 比较与1M的大小
			docFileBean.setFileSize((size / 1024 / 1024) + "Mb"); // 显示文件Mb
			// 判断文件大小
			if (size / 1024 / 1024 > 8) {
				FddUtil.createToast(toolBar, "文件大小不得超过8Mb")
						.margin(0, 0, 0, rlBottom.getHeight()).show(this);
				return;
			}
		} else {
			if (size >= 1024) {
				docFileBean.setFileSize((size / 1024) + "Kb"); // 显示文件 Kb
			} else {
				docFileBean.setFileSize(size + "Byte"); // 显示文件 Byte
			}
		}

		// Only a file that passed every check reaches this field, which btAdd later hands to
		// sendRequest.
		file = picked;
		// 更新显示界面
		cvItem.setVisibility(View.VISIBLE);
		ivLine.setVisibility(View.VISIBLE);
		tvDir.setVisibility(View.VISIBLE);
		tvAdd.setVisibility(View.GONE);

		tvTips.setVisibility(View.GONE);
		// 设置word图标
		if ("doc".equals(docFileBean.getFileType())
				|| "docx".equals(docFileBean.getFileType())
				|| "wps".equals(docFileBean.getFileType())) {
			ivIcon.setImageResource(R.drawable.w_icon);
		} else if ("xls".equals(docFileBean.getFileType())
				|| "xlsx".equals(docFileBean.getFileType())) {// 设置x图标
			ivIcon.setImageResource(R.drawable.x_icon);
		} else if ("pdf".equals(docFileBean.getFileType())) {
			ivIcon.setImageResource(R.drawable.pdf_icon);
		}

		// 设置文件名、大小、路径
		tvContractTitle.setText(docFileBean.getFileName());
		tvSize.setText("文件大小：" + docFileBean.getFileSize());
		tvDir.setText("文件路径：" + docFileBean.getFilePath());
		// This label is also the state that btOnClick compares against, so changing the text here
		// means changing it there too.
		btAdd.setText("上传文档"); // 设置按钮为上传

	}

	@OnClick(value = { R.id.btAdd, R.id.cvItem })
	public void btOnClick(View v) {
		switch (v.getId()) {
		case R.id.btAdd:
			// Matches the label set after a valid pick; any other label means no file is ready, so
			// the chooser opens instead.
			if ("上传文档".equals(btAdd.getText().toString())) {
				sendRequest(file);
			} else {
				dialog.show();
			}
			break;
		case R.id.cvItem:
			dialog.show();
			break;
		}
	}

	/**
	 * 请求上传文件至服务器
	 * 
	 * @param file
	 */
	public void sendRequest(File file) {
		// The header is built from the logged-in user's token, so a user must be logged in before
		// an upload.
		Request request = HttpRequestFactory.getHead(getBaseApp()
				.getmLoginUser().getToken().getToken(), 0);

		// The file is passed as the request's last argument and the request is queued on the
		// shared TransAction; nothing is sent until startRequest runs.
		mTransAction.addRequest(HttpRequestFactory.getRequest(
				URLConfig.UPLOAD_CONTRACT, this,
				ContractUploadResBean.class, request,
				new DefaultListener<ContractUploadResBean>(this) {

					@Override
					public void onResponseSuccess(
							ContractUploadResBean mResponseBean) {
						Bundle bundle = new Bundle();
						// The topic passed on is the displayed file name without its extension,
						// read from tvContractTitle rather than from docFileBean.
						mResponseBean.setTopic(FddUtil
								.getFileNameNoEx(tvContractTitle.getText()
										.toString()));
						bundle.putSerializable("UPLOAD_CONTRACT",
								mResponseBean);
						startActivity(ContractActivity.class, bundle);
					}

				}, file));

		mTransAction.startRequest();
	}

}
