/*
 * Runs SDK start-up. init checks the channel constants and two permissions, then either starts
 * WanInitActivity or calls initStart directly. initStart records start events, triggers
 * history-account loading, and requests init data, keeping the parsed InitParam for other classes
 * such as the anti-addiction check. The result reaches the InitCallback stored by init through
 * initSuccess or initError, which also set the static hasInit flag. init must run before
 * initStart, because initStart and both outcome methods read the callback, context and params that
 * init stores.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.InitParam;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.manager.DialogManager;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.permission.PermissionHelper;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.activity.WanInitActivity;
import com.rallabex.sdk.ui.dialog.UpdateDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * sdk初始化
 */
public class InitImpl {

	private static InitImpl instance;
	private InitCallback initCallback;
	private static boolean hasInit = false;
	private Activity context;
	private InitParam initParam;
	private Map<String, Object> params;

	private InitImpl() {
	}

	public static InitImpl getInstance() {

		if (instance == null) {
			synchronized (InitImpl.class) {
				if (instance == null) {
					instance = new InitImpl();
				}
			}
		}
		return instance;
	}

	public boolean isInit() {
		// hasInit is static, so cleanCache clears it together with the instance.
		return instance != null && hasInit;
	}

	public InitParam getInitParam() {
		return initParam;
	}

	public void init(Activity context, Map<String, Object> params, InitCallback initCallback) {
		this.initCallback = initCallback;
		this.params = params;
		this.context = context;

		String channelId = Constants.SDK_CHANNEL_ID;
		String channelKey = Constants.SDK_CHANNEL_KEY;

		LogUtil.i("channelId :" + channelId);
		LogUtil.i("channelKey set :" + !TextUtils.isEmpty(channelKey));

		// Missing channel configuration fails at once, and no request is sent.
		if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelKey)) {
			initError("meta-data parameter configuration error");
		} else {
			ArrayList<String> list = new ArrayList<>();
			if (!PermissionHelper.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
				list.add("android.permission.READ_PHONE_STATE");
			}
			if (!PermissionHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
				list.add("android.permission.WRITE_EXTERNAL_STORAGE");
			}
			// When either permission is missing, only the activity is started, and initStart is
			// not called here.
			if (list.size() > 0) {
				LogUtil.i("no permission, activity");
				context.startActivity(new Intent(context, WanInitActivity.class));
			} else {
				LogUtil.i("has permission..");
				initStart();
			}
		}
	}

	public void initStart() {
		LogUtil.i("start init");
		EventCountUtil.activityOnCreate(AppUtils.getContext());
		EventCountUtil.startApp(context);
		HistoryAccountImpl.getInstance().getHistoryAccount(context);
		WanRequestHelper.init(context, params, new HttpCallback() {
			@Override
			public void onHttpSuccess(String data) {
				initParam = JsonUtils.jsonToClass(data, InitParam.class);
				if (initParam == null) {
					initError("请求接口出错：初始化对象为空");
					return;
				}
				Boolean is_visitor = initParam.getIs_visitor_mode().equals("abc");
				// is_anti is read from the raw JSON and only logged here. The anti-addiction check
				// reads it from InitParam instead.
				Boolean is_anti = JsonUtils.getStringValue(data, "is_anti").equals("abc");
				Boolean is_force_read = JsonUtils.getStringValue(data, "force_read").equals("1");
				LogUtil.i("是否开启防沉迷：" + is_anti);
				LogUtil.i("是否开启游客模式：" + is_visitor);
				LogUtil.i("是否强制阅读用户协议：" + is_force_read);
				VisitorImpl.getInstance().setOpenVisitorMode(is_visitor);
				int currentState = initParam.getUpdate();
				boolean isNeedUpdate = false;
				boolean isHardUpdate = false;
				// An update value of 2 means a forced update and 1 an optional one, and both show
				// the update dialog. Any other value, such as 0, shows the notice dialog and
				// succeeds at once.
				if (currentState == 2) {//强制更新
					isHardUpdate = true;
				}

				if (currentState == 1 || isHardUpdate) {
					isNeedUpdate = true;
				}

				if (isNeedUpdate) {
					LogUtil.i("has update version, show update.");
					String downloadUrl = initParam.update_url;
					String updateContent = initParam.getUpdate_notice();
					UpdateDialog updateDialog = new UpdateDialog(context, downloadUrl, updateContent, isHardUpdate);
					// On the update path, initSuccess runs only from this cancel listener.
					updateDialog.setOnCancelClickListener(new UpdateDialog.OnCancelClickListener() {
						@Override
						public void cancelClick() {
							initSuccess();
						}
					});
					updateDialog.show();
					// The notice dialog is shown on both paths, here together with the update
					// dialog.
					DialogManager.getInstance().showNoticeDialog(context, data);
				} else {
					DialogManager.getInstance().showNoticeDialog(context, data);
					initSuccess();
				}
			}

			@Override
			public void onHttpError(String msg) {
				initError(msg);
			}
		});
	}

	public void initError(String msg) {
		LogUtil.i("init error: " + msg);
		hasInit = false;
		initCallback.onError(msg);
	}

	private void initSuccess() {
		LogUtil.i("init success");
		hasInit = true;
		initCallback.onSuccess();
	}

	public void cleanCache() {
		// Dropping the instance makes the next getInstance build a fresh one with no InitParam,
		// and isInit returns false until init succeeds again.
		instance = null;
		hasInit = false;
	}
}
