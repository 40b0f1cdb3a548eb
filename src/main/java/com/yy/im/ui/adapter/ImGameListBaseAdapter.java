package com.yy.im.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.base.imageloader.ImageLoader;
import com.yy.hiyo.game.base.bean.BasicGameInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.im.R;
import com.yy.im.interfaces.IGameInviteListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The game lists of the chat window: one cell per game (icon, name, state line). A cell shows
 * "inviting" while its invite is being sent, "downloading" or "download failed" while the game is
 * fetched. A tap on a cell that is not sending tells the listener the game, its 1-based row and
 * column in a grid of the given column count, and the list's source.
 */
public abstract class ImGameListBaseAdapter extends RecyclerView.Adapter<ImGameListBaseAdapter.GameHolder> {
    protected final List<GameInfo> mData = new ArrayList<>();
    private final Set<String> mSending = new HashSet<>();
    private final Set<String> mDownloading = new HashSet<>();
    private final Set<String> mFailed = new HashSet<>();
    private final int mColumns;
    private IGameInviteListener mListener;

    protected ImGameListBaseAdapter(List<GameInfo> data, int columns) {
        mColumns = columns;
        setData(data);
    }

    /** Copies the games first, so a caller may hand back the list it got or its own live list. */
    protected void setData(List<GameInfo> data) {
        List<GameInfo> copy = data == null ? new ArrayList<>() : new ArrayList<>(data);
        mData.clear();
        mData.addAll(copy);
    }

    public void updateData(List<GameInfo> data) {
        setData(data);
        notifyDataSetChanged();
    }

    public void setGameInviteListener(IGameInviteListener listener) {
        mListener = listener;
    }

    public void setSendingInviteState(String gid, boolean sending) {
        if (gid == null) return;
        if (sending) {
            mSending.add(gid);
        } else {
            mSending.remove(gid);
        }
        notifyGame(gid);
    }

    public void startDownloadGame(GameInfo gameInfo) {
        if (gameInfo == null) return;
        mFailed.remove(gameInfo.getGid());
        mDownloading.add(gameInfo.getGid());
        notifyGame(gameInfo.getGid());
    }

    public void gameDownloadSucceed(GameInfo gameInfo) {
        if (gameInfo == null) return;
        mFailed.remove(gameInfo.getGid());
        mDownloading.remove(gameInfo.getGid());
        notifyGame(gameInfo.getGid());
    }

    public void gameDownloadFailed(BasicGameInfo gameInfo) {
        if (gameInfo == null) return;
        mDownloading.remove(gameInfo.getGid());
        mFailed.add(gameInfo.getGid());
        notifyGame(gameInfo.getGid());
    }

    private void notifyGame(String gid) {
        for (int i = 0; i < mData.size(); i++) {
            GameInfo game = mData.get(i);
            if (game != null && gid.equals(game.getGid())) {
                notifyItemChanged(i);
            }
        }
    }

    /** The source reported with a tap (where the list is shown). */
    protected abstract int getSource();

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_game_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GameHolder holder, int position) {
        final GameInfo game = mData.get(position);
        holder.name.setText(game.getGname());
        ImageLoader.loadImage(holder.icon, game.getIconUrl());
        String gid = game.getGid();
        int state = mSending.contains(gid) ? R.string.im_game_inviting
                : mDownloading.contains(gid) ? R.string.im_game_downloading
                : mFailed.contains(gid) ? R.string.im_game_download_failed : 0;
        if (state == 0) {
            holder.state.setVisibility(View.GONE);
        } else {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setText(state);
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || mListener == null || mSending.contains(game.getGid())) return;
            mListener.sendInvite(game, pos / mColumns + 1, pos % mColumns + 1, getSource());
        });
    }

    /** One game cell of im_game_list_item. */
    public static class GameHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView state;

        GameHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_game_icon);
            name = itemView.findViewById(R.id.tv_game_name);
            state = itemView.findViewById(R.id.tv_game_state);
        }
    }
}
