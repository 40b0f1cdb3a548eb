/*
 * Builds a grid page of big faces and reports the tapped face's id, name and url to the listener
 * given for that page. faces() parses the bundled JSON once and keeps it in mFaces for later
 * pages. destroy drops both the cached list and the last page, so the next page reads the resource
 * again.
 */
package com.yy.hiyo.service.channel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.yy.base.logger.MLog;
import com.yy.base.utils.ResolutionUtils;
import com.yy.hiyo.channel.base.service.IBigFaceService;
import com.yy.im.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The big animated faces: the list that the app ships as res/raw/big_faces.json (id, name, url of
 * each face), read when a page is made; the page is a grid of the faces' names under their
 * placeholder picture, and a tap picks the face.
 */
public class BigFaceService implements IBigFaceService {
    private static final String TAG = "BigFaceService";
    private static final int COLUMNS = 4;

    private JSONArray mFaces;
    /**
     * Holds only the last page made, which is the one destroy empties.
     */
    private GridLayout mPage;

    @Override
    public void destroy() {
        if (mPage != null) {
            mPage.removeAllViews();
            mPage = null;
        }
        mFaces = null;
    }

    @Override
    public View createBigFacePage(Context context, IBigFaceSelectListener listener) {
        GridLayout page = new GridLayout(context);
        page.setColumnCount(COLUMNS);
        JSONArray faces = faces(context);
        // Each cell is a quarter of the screen width so four fit across: a 1080-pixel-wide screen
        // gives cells 270 pixels wide.
        int size = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        for (int i = 0; i < faces.length(); i++) {
            JSONObject face = faces.optJSONObject(i);
            TextView cell = new TextView(context);
            cell.setText(face.optString("name"));
            cell.setGravity(Gravity.CENTER);
            cell.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.big_face_placeholder, 0, 0);
            cell.setPadding(0, ResolutionUtils.dip2Px(8), 0, 0);
            // The lambda captures this cell's JSON object, so a tap reports the values of the face
            // the cell shows.
            cell.setOnClickListener(v -> listener.onBigFaceSelected(face.optString("id"), face.optString("name"),
                    face.optString("url")));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            page.addView(cell, params);
        }
        mPage = page;
        return page;
    }

    private JSONArray faces(Context context) {
        if (mFaces == null) {
            try (InputStream in = context.getResources().openRawResource(R.raw.big_faces)) {
                mFaces = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                MLog.error(TAG, "big face list unreadable: %s", e);
                // The empty array is returned but not cached, so an unreadable list gives an empty
                // page and is read again for the next page.
                return new JSONArray();
            }
        }
        return mFaces;
    }
}
