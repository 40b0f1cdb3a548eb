/*
 * Sends a nick search through the message dispatcher with a callback in msg.obj and checks the
 * uids handed back. The first search runs against the harness server and expects only 10003 for
 * "Carol". The second runs against a local HTTP server that answers 200 with no body. The same
 * Message and callback serve both sends, with the answered flag and found list reset between them.
 * The second send reaches the empty server only because the server host setting is switched to it
 * first.
 */
package com.yy.im.findfriend;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.INetRespCallback;
import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.base.ISearchFriend;
import com.yy.hiyo.im.base.ISearchFriendList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class FriendNickSearchTest {
    @Test
    public void nickSearchFindsTheSeededUser() throws IOException {
        AppHarness.start(10001);
        List<Long> found = new ArrayList<>();
        // One-element array so the anonymous callback can flip the flag that the await polls;
        // either callback method sets it.
        boolean[] answered = {false};
        Message msg = Message.obtain();
        msg.what = ImBaseMsgDef.SEARCH_FRIEND_WITH_SEARCH_TEXT;
        Bundle data = new Bundle();
        data.putString("content", "Carol");
        msg.setData(data);
        msg.obj = new INetRespCallback<ISearchFriendList>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                answered[0] = true;
            }

            @Override
            public void onResponse(String response, BaseResponseBean<ISearchFriendList> res, int id) {
                // A null data, as from the bodiless answer, adds no uid but still marks the call
                // answered, which is what the second half checks.
                if (res.data != null) {
                    for (ISearchFriend friend : res.data.getList()) {
                        found.add(friend.getUid());
                    }
                }
                answered[0] = true;
            }
        };
        MsgDispatcher.getInstance().sendMessageSync(msg);
        AppHarness.await(() -> answered[0]);
        assertEquals(List.of(10003L), found);

        // an answer with no body still reaches the caller, with no list
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A response length of -1 means no body is sent; the exchange is then closed at once.
        empty.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        // The server was bound to port 0 so the system picks a free port, read back here to point
        // the host setting at it.
        SettingFlags.setStringValue(UriProvider.KEY_IKXD_SVR_HOST, "http://127.0.0.1:" + empty.getAddress().getPort());
        answered[0] = false;
        found.clear();
        MsgDispatcher.getInstance().sendMessageSync(msg);
        AppHarness.await(() -> answered[0]);
        // stop(0) closes the server without waiting for open exchanges, and it runs before the
        // assert.
        empty.stop(0);
        assertEquals(List.of(), found);
    }
}
