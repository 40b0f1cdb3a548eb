/*
 * Fills a MessageBuilder's post fields from a post JSON string in one chained call. Nothing is
 * returned, so the caller passes in its row builder and keeps using it afterwards.
 */
package com.yy.im.parse;

import com.yy.base.logger.MLog;
import com.yy.base.utils.json.JsonParser;
import com.yy.hiyo.im.base.data.MessageBuilder;

import org.json.JSONObject;

/**
 * Reads the post that a message carries ({"postid", "posttype", "content", "image", "imgcount",
 * "posttime", "liked"}) into the post fields of a row.
 */
public final class PostParseUtils {
    private static final String TAG = "PostParseUtils";

    private PostParseUtils() {
    }

    public static void parsePost(MessageBuilder builder, String postJson) {
        try {
            JSONObject post = JsonParser.obtainJSONObject(postJson);
            // Missing keys fall back to the org.json defaults. For example,
            // {"postid":"p1","imgcount":3} gives postId "p1", postImgCount 3, postType 0, postTime
            // 0 and liked false, and the post text also becomes the row's content.
            builder.postId(post.optString("postid"))
                    .postType(post.optInt("posttype"))
                    .postContent(post.optString("content"))
                    .postImage(post.optString("image"))
                    .postImgCount(post.optInt("imgcount"))
                    .postTime(post.optLong("posttime"))
                    .isPostLiked(post.optBoolean("liked"))
                    .content(post.optString("content"));
        } catch (Exception e) {
            MLog.error(TAG, "parsePost error %s", postJson);
        }
    }
}
