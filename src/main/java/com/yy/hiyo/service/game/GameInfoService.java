package com.yy.hiyo.service.game;

import android.content.Context;

import com.yy.base.logger.MLog;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.im.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The game list: the catalogue that the app ships as res/raw/game_list.json, read once. Each entry
 * has gid, gname, iconUrl, modulerVer, gameMode, the flags fixing, full, hot and betaTest,
 * asNewTime, modes (mode id to name), ext (passed on to matching) and im (offered in the IM game
 * panel, in list order). There is one GameInfo per game, so that whoever watches its download
 * state sees every change.
 */
public class GameInfoService implements IGameInfoService {
    private static final String TAG = "GameInfoService";

    private final Map<String, GameInfo> mGames = new LinkedHashMap<>();
    private final List<GameInfo> mImGames = new ArrayList<>();

    public GameInfoService(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.game_list)) {
            JSONArray list = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                GameInfo game = parse(o);
                mGames.put(game.gid, game);
                if (o.optBoolean("im")) {
                    mImGames.add(game);
                }
            }
        } catch (IOException | JSONException e) {
            MLog.error(TAG, "game list unreadable: %s", e);
        }
    }

    private static GameInfo parse(JSONObject o) throws JSONException {
        GameInfo game = new GameInfo(o.getString("gid"));
        game.gname = o.optString("gname");
        game.iconUrl = o.optString("iconUrl");
        game.modulerVer = o.optString("modulerVer");
        game.gameMode = o.optInt("gameMode");
        game.fixing = o.optBoolean("fixing");
        game.full = o.optBoolean("full");
        game.hot = o.optBoolean("hot");
        game.betaTest = o.optBoolean("betaTest");
        game.asNewTime = o.optLong("asNewTime");
        JSONObject modes = o.optJSONObject("modes");
        for (Iterator<String> it = modes == null ? null : modes.keys(); it != null && it.hasNext(); ) {
            String id = it.next();
            game.modes.put(Integer.parseInt(id), modes.getString(id));
        }
        JSONObject ext = o.optJSONObject("ext");
        if (ext != null) {
            game.ext = new LinkedHashMap<>();
            for (Iterator<String> it = ext.keys(); it.hasNext(); ) {
                String key = it.next();
                game.ext.put(key, ext.get(key));
            }
        }
        return game;
    }

    @Override
    public GameInfo getGameInfoByGid(String gid) {
        return gid == null ? null : mGames.get(gid);
    }

    @Override
    public List<GameInfo> getIMGameInfoList() {
        return new ArrayList<>(mImGames);
    }
}
