/*
 * Decides whether a user may enter the game under anti-addiction rules, and handles the periodic
 * status report. getUserAntiInfo fetches the user's status, keeps the parsed AntiParam in a field,
 * and turns the adult and forbidden-period flags into login and timer decisions. isNeedOpenAnti
 * reads that stored field, so it returns false until getUserAntiInfo has received a response.
 * updateUserStatus stops the timer and shows an exit dialog when the response requests a forced
 * logout.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;

import com.rallabex.sdk.base.bean.AntiParam;
import com.rallabex.sdk.base.callback.AntiCallback;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.manager.DialogManager;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;

public class AntiAddictionImpl {

	private AntiParam antiParam;

	private static class AntiAddictionImplInner {
		private static AntiAddictionImpl instance = new AntiAddictionImpl();
	}

	public static AntiAddictionImpl getInstance() {
		return AntiAddictionImplInner.instance;
	}

	public boolean isOpenAntiAddiction() {
		// Returns false when initialization has not produced an InitParam. Otherwise it compares
		// its is_anti value with "abc".
		return InitImpl.getInstance().getInitParam() == null ? false : InitImpl.getInstance().getInitParam().getIs_anti().equals("abc");
	}


	public void getUserAntiInfo(Activity activity, final AntiCallback callback) {
		WanRequestHelper.isAdult(activity, new HttpCallback() {
			@Override
			public void onHttpSuccess(String data) {
				LogUtil.i("用户防沉迷相关信息" + data);
				antiParam = JsonUtils.jsonToClass(data, AntiParam.class);
				// The field is overwritten even when parsing fails, so a null result also makes
				// isNeedOpenAnti return false.
				if (antiParam == null) {
					callback.onError("请求接口出错：防沉迷对象为空");
				} else {
					String tips_offline = antiParam.getTips_offline();
					boolean isLogin = true;
					boolean isAntiTimer = false;
					// A non-adult in the forbidden period gets no login and no timer. A non-adult
					// outside that period gets login with the timer. An adult gets login without
					// the timer.
					if (!antiParam.getIs_adult().equals("abc")) {//未成年人
						if (antiParam.getForbid_time().equals("abc")) {//处于禁止时段
							isLogin = false;
							isAntiTimer = false;
							LogUtil.i("未成年人处于禁止时段禁止进入游戏");
						} else {//不处于禁止时段
							isLogin = true;
							isAntiTimer = true;
							LogUtil.i("未成年人处于非禁止时段登录游戏");
						}
					} else {//成年人
						isLogin = true;
						isAntiTimer = false;
						LogUtil.i("成年人直接进入游戏");
					}

					callback.onSuccess(isLogin,isAntiTimer,tips_offline);
				}

			}

			@Override
			public void onHttpError(String msg) {
				callback.onError(msg);
			}
		});
	}

	public boolean isNeedOpenAnti(){
		if (antiParam==null){
			return false;
		}else{
			// True only when the anti-addiction switch is on and the stored user is not an adult.
			return isOpenAntiAddiction()&&!antiParam.getIs_adult().equals("abc");
		}
	}


	public void updateUserStatus(final Activity activity) {
		WanRequestHelper.updateUserStatus(activity, new HttpCallback() {
			@Override
			public void onHttpSuccess(String data) {
				// This local variable shadows the field, so status reports never change the stored
				// AntiParam.
				AntiParam antiParam = JsonUtils.jsonToClass(data, AntiParam.class);
				if (antiParam == null) {
					LogUtil.i("定时上报用户登录状态出错：防沉迷对象为空");
				} else {
					if (antiParam.getForce_offline().equals("abc")) {//强制下线
						// The timer is destroyed before the exit dialog is shown.
						TimerManager.getInstance().destroyTimer();
						String tips_offline = antiParam.getTips_offline();
						DialogManager.getInstance().showExitDialog(activity, tips_offline);
					}
				}
			}

			@Override
			public void onHttpError(String msg) {
				LogUtil.i("定时上报用户登录状态出错"+ "updateUserStatus" + msg);
			}
		});
	}

}
