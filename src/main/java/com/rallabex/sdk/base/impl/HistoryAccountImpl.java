/*
 * Keeps recently used account names and phone numbers as JSON string lists in SpUtil under the
 * keys "account" and "phone", most recent first. A password and an account-type flag are stored
 * under separate keys derived from each name. getHistoryAccount fetches the server history only
 * when both lists are missing. addAccount rebuilds a list with the new name on top and any earlier
 * copy removed, and getAccountPwd and clearTopAccount act on the first entry.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史账号
 */
public class HistoryAccountImpl {

	private static HistoryAccountImpl historyAccount;
	public static String TYPE_ACCOUNT = "account";
	public static String TYPE_PHONE = "phone";

	public static String ACCOUNT_TYPE_VISITOR = "account_type_visitor";

	public static HistoryAccountImpl getInstance() {
		if (historyAccount == null) {
			synchronized (LoginImpl.class) {
				if (historyAccount == null) {
					historyAccount = new HistoryAccountImpl();
				}
			}
		}
		return historyAccount;
	}

	public void getHistoryAccount(Activity context) {
		LogUtil.showLine();
		LogUtil.i("get account list");
		// Both lists being null means nothing is stored locally yet. If either list exists, no
		// request is made.
		if (getAccountList() == null && getPhoneList() == null) {
			LogUtil.i("no account , request account list!");
			WanRequestHelper.getHistoryAccount(context, new HttpCallback() {
				@Override
				public void onHttpSuccess(String data) {
					LogUtil.i("request account list success ,save! ");
					String phoneList = JsonUtils.getStringValue(data, "phones_list");
					// The phone list is stored as the raw JSON string. Account and visitor names
					// are added one by one, with type "0" for accounts and "1" for visitors.
					saveHistoryData(TYPE_PHONE, phoneList);
					String accountList = JsonUtils.getStringValue(data, "accounts_list");
					String visitorList = JsonUtils.getStringValue(data, "visitor_list");
					saveHistoryAccount(JsonUtils.jsonArrayToStringList(accountList), "0");
					// Each add puts its name on top, so the visitor names saved last end up first.
					// For example, accounts [a,b] and then visitors [v] give [v,b,a].
					saveHistoryAccount(JsonUtils.jsonArrayToStringList(visitorList), "1");
				}

				@Override
				public void onHttpError(String msg) {
					LogUtil.i("request account list error: " + msg);
				}
			});
		} else {
			LogUtil.i("has account, return");
		}
	}

	private void saveHistoryAccount(List<String> list, String accountType) {
		if (list != null && list.size() > 0) {
			for (String account : list) {
				// The password is read from storage under the name itself, or an empty string if
				// none exists. An empty password does not overwrite a stored one.
				String password = (String) SpUtil.get(account, "");
				addNewAccount(account, password, accountType);
			}
		}
	}

	public List<String> getAccountList() {
		return getHistoryList(TYPE_ACCOUNT);
	}

	public List<String> getPhoneList() {
		return getHistoryList(TYPE_PHONE);
	}

	public void addNewAccount(String name, String password, String accountType) {
		addAccount(TYPE_ACCOUNT, name, password, accountType);
	}

	public void addNewPhone(String phoneNumber, String password, String accountType) {
		addAccount(TYPE_PHONE, phoneNumber, password, accountType);
	}


	private void addAccount(String type, String account, String password, String accountType) {
		if (TextUtils.isEmpty(account)) {
			LogUtil.e("add new account fail, name is empty:" + account);
		} else {
			List<String> accountList = new ArrayList<>();
			// The trimmed name goes first. The saved list is appended after it.
			accountList.add(0, account.trim());
			if (!TextUtils.isEmpty(password)) {
				SpUtil.put(account, password);
			}
			SpUtil.put(ACCOUNT_TYPE_VISITOR + account, accountType);
			List<String> savedList;
			if (TYPE_ACCOUNT.equals(type)) {
				savedList = getAccountList();
			} else {
				savedList = getPhoneList();
			}
			if (savedList != null) {
				// Removing the earlier copy keeps each name only once. For example, saved [b,a]
				// plus a gives [a,b].
				if (savedList.contains(account)) {
					savedList.remove(account);
				}
				accountList.addAll(savedList);
			}
			String accountData = JsonUtils.stringListToJsonString(accountList);
			saveHistoryData(type, accountData);
		}
	}

	private List<String> getHistoryList(String type) {
		String accountData = (String) SpUtil.get(type, "");
		// A missing or empty entry returns null, not an empty list, so callers check for null.
		if (TextUtils.isEmpty(accountData)) {
			return null;
		} else {
			return JsonUtils.jsonArrayToStringList(accountData);
		}
	}

	public void saveHistoryData(String type, String accountData) {
		if (!TextUtils.isEmpty(type)) {
			SpUtil.put(type, accountData);
		}
	}

	public String getAccountPwd() {
		List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
		if (accountList == null || accountList.size() == 0) {
			return "";
		} else {
			// The top account is the most recently added one, and its password is stored under its
			// own name.
			return (String) SpUtil.get(accountList.get(0), "");
		}
	}

	public void clearTopAccount() {
		List<String> accountList = getAccountList();
		if (accountList != null && accountList.size() > 0) {
			// Drops the most recent account and rewrites the list. Its password and type entries
			// are not removed.
			accountList.remove(0);
			String accountData = JsonUtils.stringListToJsonString(accountList);
			saveHistoryData(TYPE_ACCOUNT, accountData);
		}
	}
}
