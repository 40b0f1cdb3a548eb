/*
 * Sends one pick from each tab of the emoticon panel plus a gallery photo, then checks each
 * payload the server holds for Bob, the chat rows and the stored rows. A config flag written to
 * the "setting_flags" preferences before start turns on the GIF tab, so the panel has seven tabs.
 * sent waits for the n-th message and checks its kind. Since n counts across the whole test, the
 * steps must stay in this order. page waits for the pager to reach a tab and finds that page's
 * view. galleryPicks answers the gallery request the app just started with a temporary PNG.
 */
package com.yy.im.module.room.refactor.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.emotion.base.container.widget.widget.EmoticonViewPager;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.chatim.ImPageControllerTest;
import com.yy.im.module.room.holder.ChatImageHolder;
import com.yy.im.ui.widget.EmojiEmotionsView;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** Alice sends Bob emoji, a big face, hot and custom emoji, a GIF, an interactive emoji and a photo. */
@RunWith(RobolectricTestRunner.class)
public class ImInputVMTest {
    private MainActivity activity;
    private ViewPager pager;

    @Test
    public void everyPickOfTheEmoticonPanelAndAPhotoIsSentStoredAndShown() throws Exception {
        // commit writes synchronously, so the flag is set before the app starts and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting_flags", Context.MODE_PRIVATE).edit()
                .putString("unify_config_emoticon_config", "{\"showGifTab\": true}").commit();
        activity = AppHarness.start(10001);
        ServerState state = AppHarness.server().state();
        AbstractWindow window = ImPageControllerTest.openChat(activity, 10002);
        RecyclerView list = window.findViewById(R.id.rv_chat);
        window.findViewById(R.id.iv_face).performClick();
        pager = find(window, EmoticonViewPager.class::isInstance);
        // The tab strip is the first child of the HorizontalScrollView found under the pager's
        // parent.
        ViewGroup tabs = (ViewGroup) ((HorizontalScrollView) find((View) pager.getParent(), HorizontalScrollView.class::isInstance)).getChildAt(0);
        // emoji, big face, hot (once the server answered), custom, GIF, interactive, WhatsApp
        AppHarness.await(() -> tabs.getChildCount() == 7);

        // The interactive emoji: a tap plays it and sends it.
        tabs.getChildAt(5).performClick();
        ((ViewGroup) page(5, EmojiEmotionsView.class)).getChildAt(0).performClick();
        // The interactive emoji goes as message 1, with its text in em.content.
        assertEquals("[Kiss]", sent(state, 1, MsgInnerType.kMsgInnerEm).getJSONObject("em").getString("content"));

        tabs.getChildAt(0).performClick();
        pick(page(0, AdapterView.class), 0);
        window.findViewById(R.id.iv_send).performClick();
        // The emoji only fills the input; the send tap sends it as text message 2.
        assertEquals("\uD83D\uDE04", sent(state, 2, MsgInnerType.kMsgInnerTxt).getJSONObject("txt").getString("txt"));

        tabs.getChildAt(1).performClick();
        ((ViewGroup) page(1, ViewGroup.class)).getChildAt(1).performClick();
        // The big face page's second child is sent with id "2".
        assertEquals("2", sent(state, 3, MsgInnerType.kMsgInnerBigEmoji).getJSONObject("bigemoji").getString("id"));

        tabs.getChildAt(2).performClick();
        pick(page(2, AdapterView.class), 1);
        JSONObject hot = sent(state, 4, MsgInnerType.kMsgInnerPic).getJSONObject("pic");
        // The hot emoji goes as a picture whose url and from value are joined so one assertion
        // checks both.
        assertEquals("https://static.example/emoji/hot_2.webp 2", hot.getString("url") + " " + hot.getInt("from"));

        // The GIF page lists the provider's trending GIFs; the picked one goes with its preview.
        tabs.getChildAt(4).performClick();
        AdapterView<?> gifs = find((View) page(4, ViewGroup.class), AdapterView.class::isInstance);
        // Three trending GIFs must load before one is picked.
        AppHarness.await(() -> gifs.getCount() == 3);
        pick(gifs, 0);
        JSONObject gif = sent(state, 5, MsgInnerType.kMsgInnerPic).getJSONObject("pic");
        // The GIF goes with its url, yy_img, tiny_gif preview and from value.
        assertEquals("https://gif.example/hello.gif 1 https://gif.example/hello_tiny.gif 3", gif.getString("url") + " "
                + gif.getInt("yy_img") + " " + gif.getString("tiny_gif") + " " + gif.getInt("from"));

        // Custom: "add" picks a picture from the gallery; uploaded and kept by the server, it joins the page.
        tabs.getChildAt(3).performClick();
        AdapterView<?> custom = page(3, AdapterView.class);
        // Position 0 is the "add" cell, which opens the gallery.
        pick(custom, 0);
        galleryPicks(picture(64, 48));
        // The page grows to three cells once the upload is kept; the new picture is then at
        // position 2.
        AppHarness.await(() -> custom.getCount() == 3);
        assertEquals(1, state.social.favors(10001).size());
        pick(custom, 2);
        JSONObject favor = sent(state, 6, MsgInnerType.kMsgInnerPic).getJSONObject("pic");
        // The sent url must equal the one the server kept.
        assertEquals(state.social.favors(10001).get(0).url, favor.getString("url"));
        assertEquals(1, favor.getInt("from"));

        // A photo from the gallery is uploaded, then sent with its size.
        window.findViewById(R.id.iv_photo).performClick();
        galleryPicks(picture(30, 20));
        JSONObject photo = sent(state, 7, MsgInnerType.kMsgInnerPic).getJSONObject("pic");
        assertTrue(photo.getString("url"), photo.getString("url").contains("/im/image/"));
        // The width and height sent must be those of the 30 by 20 picture.
        assertEquals("30x20", photo.getInt("width") + "x" + photo.getInt("height"));

        // All seven show in the list (pictures as picture rows) and are stored with the server's seq.
        assertEquals(7, list.getAdapter().getItemCount());
        list.scrollToPosition(6);
        // The last row, the photo, must be bound as a picture row.
        AppHarness.await(() -> list.findViewHolderForAdapterPosition(6) instanceof ChatImageHolder);
        List<ImMessageDBBean> stored = new ArrayList<>();
        // getAll answers through a callback, so the list is awaited before counting.
        ServiceManagerProxy.getService(IDBService.class).boxForCurUser(ImMessageDBBean.class).getAll(stored::addAll);
        AppHarness.await(() -> !stored.isEmpty());
        // A positive msg id on each of the seven rows sent by Alice shows the server's seq was
        // stored.
        assertEquals(7, stored.stream().filter(r -> r.isSendByMe() && r.getMsgId() > 0).count());
    }

    /** The payload of the n-th message that Bob got, which must be of the kind. */
    private static JSONObject sent(ServerState state, int n, MsgInnerType kind) throws Exception {
        // n is 1-based: message n sits at index n - 1.
        AppHarness.await(() -> state.unacked(10002).size() == n);
        MsgItem item = state.unacked(10002).get(n - 1);
        assertEquals(kind.getValue(), (long) item.msg_innertype);
        return new JSONObject(item.msg);
    }

    /** Shows the panel's page at index and answers its view, of the given kind. */
    private <T> T page(int index, Class<T> kind) {
        Field position;
        try {
            // ViewPager.LayoutParams.position is not public, so it is read by reflection; its
            // absence fails the test.
            position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
        // Waits until the tab click has moved the pager to the index.
        AppHarness.await(() -> pager.getCurrentItem() == index);
        for (int i = 0; i < pager.getChildCount(); i++) {
            try {
                // The pager also keeps neighbouring pages as children, so the page is matched by
                // its position, not by child order.
                if (position.getInt(pager.getChildAt(i).getLayoutParams()) == index) {
                    return kind.cast(pager.getChildAt(i));
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Thrown when no child has the index, e.g. a page not yet laid out.
        throw new AssertionError("page " + index + " not shown");
    }

    private static void pick(AdapterView<?> grid, int position) {
        // No item view is passed, and the position doubles as the item id.
        grid.performItemClick(null, position, position);
    }

    /** The user picks the file in the gallery that the app opened. */
    private void galleryPicks(File file) {
        // Takes the next activity started for result, so the gallery must have been opened just
        // before; receiveResult answers it with a file Uri.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File picture(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png");
        // A blank RGB image; only its width and height matter to the checks.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
