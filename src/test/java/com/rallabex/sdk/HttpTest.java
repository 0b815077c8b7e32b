/*
 * Exercises WanRequestHelper against the test server: history accounts are fetched and edited in
 * HistoryAccountImpl, and each error path ends in onHttpError. The shared callback appends "ok" or
 * the error message to replies, so the tests wait on its size.
 */
package com.rallabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.stub.SdkServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpTest extends SdkTestBase {
    final List<String> replies = new ArrayList<>();
    final HttpCallback callback = new HttpCallback() {
        public void onHttpSuccess(String data) {
            replies.add("ok");
        }

        public void onHttpError(String msg) {
            replies.add(msg);
        }
    };

    @Test
    public void historyAccounts() throws Exception {
        server.addAccount("a1", "p1");
        server.addAccount("a2", "p2");
        WanRequestHelper.accountLogin(game, "a1", "p1", callback);
        idleUntil(() -> replies.size() == 1);
        WanRequestHelper.accountLogin(game, "a2", "p2", callback);
        // Visitor login adds a third account, which the expected list below names yk3.
        WanRequestHelper.visitorLogin(game, callback);
        idleUntil(() -> replies.size() == 3);
        HistoryAccountImpl history = HistoryAccountImpl.getInstance();
        // 本地没有历史账号：从服务端取，最新的在前
        history.getHistoryAccount(game);
        idleUntil(() -> history.getAccountList() != null);
        // The server's list is newest first: the visitor account, then a2, then a1.
        assertEquals(Arrays.asList("yk3", "a2", "a1"), history.getAccountList());
        history.addNewAccount("a1", "p1", "0");
        // Adding a1 again moves it to the front without duplicating it, and its password becomes
        // the current one.
        assertEquals(Arrays.asList("a1", "yk3", "a2"), history.getAccountList());
        assertEquals("p1", history.getAccountPwd());
        // Removes only the first entry.
        history.clearTopAccount();
        assertEquals(Arrays.asList("yk3", "a2"), history.getAccountList());
        history.addNewPhone("13800000000", "p3", "0");
        // Phone numbers are kept in a list apart from the accounts.
        assertEquals(Arrays.asList("13800000000"), history.getPhoneList());
        // 已有历史账号时不再请求
        int requests = server.requests;
        history.getHistoryAccount(game);
        assertEquals(requests, server.requests);
    }

    @Test
    public void serverErrorsWrongSignAndNoServerEndInOnHttpError() throws Exception {
        WanRequestHelper.accountLogin(game, "nobody", "x", callback);
        idleUntil(() -> replies.size() == 1);
        server.stop();
        // Replies from a server that signs with another key fail the signature check.
        server = new SdkServer("other-key").start();
        WanRequestHelper.getHistoryAccount(game, callback);
        idleUntil(() -> replies.size() == 2);
        server.stop();
        // With no server listening, the request fails at the network level, and the message starts
        // with the network-failure text.
        WanRequestHelper.getHistoryAccount(game, callback);
        idleUntil(() -> replies.size() == 3);
        assertEquals(Arrays.asList("账号或密码错误", "签名错误"), replies.subList(0, 2));
        assertTrue(replies.get(2).startsWith("网络请求失败"));
        server.start();
    }
}
