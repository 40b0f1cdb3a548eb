/*
 * Data-binding class for the im_session_item layout, holding typed, final references to the
 * layout's child views. The static inflate and bind factories create an instance through
 * ViewDataBinding, either by inflating the layout or by wrapping a view that is already inflated.
 * The constructor assigns each view reference once. The session model sits in the bindable mData
 * field: a concrete subclass supplies setData, and getData returns whatever mData currently holds.
 */
package com.yy.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.memoryrecycle.views.YYView;
import com.yy.hiyo.game.base.widget.GameDownloadingView;
import com.yy.im.R;
import com.yy.im.model.ChatSession;
import com.yy.im.ui.widget.MutipleAvatarView;

public abstract class ImSessionItemBinding extends ViewDataBinding {
  @NonNull
  public final YYView div1;

  @NonNull
  public final GameDownloadingView gameDownloadView;

  @NonNull
  public final MutipleAvatarView ivAvatar;

  @NonNull
  public final YYImageView ivOnlineState;

  @NonNull
  public final RecycleImageView ivSmallIcon;

  @NonNull
  public final YYTextView tvContent;

  @NonNull
  public final YYTextView tvIgnore;

  @NonNull
  public final YYTextView tvName;

  @NonNull
  public final YYTextView tvTime;

  @NonNull
  public final YYTextView tvUnreadCounts;

  @NonNull
  public final YYImageView vOnlineState;

  @Bindable
  protected ChatSession mData;

  protected ImSessionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YYView div1, GameDownloadingView gameDownloadView, MutipleAvatarView ivAvatar,
      YYImageView ivOnlineState, RecycleImageView ivSmallIcon, YYTextView tvContent,
      YYTextView tvIgnore, YYTextView tvName, YYTextView tvTime, YYTextView tvUnreadCounts,
      YYImageView vOnlineState) {
    super(_bindingComponent, _root, _localFieldCount);
    // Each view reference is stored exactly once here; because the fields are final they cannot be
    // reassigned after construction.
    this.div1 = div1;
    this.gameDownloadView = gameDownloadView;
    this.ivAvatar = ivAvatar;
    this.ivOnlineState = ivOnlineState;
    this.ivSmallIcon = ivSmallIcon;
    this.tvContent = tvContent;
    this.tvIgnore = tvIgnore;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvUnreadCounts = tvUnreadCounts;
    this.vOnlineState = vOnlineState;
  }

  /**
   * Left abstract, so storing the session and refreshing views is done by the concrete subclass; a
   * null session is allowed.
   */
  public abstract void setData(@Nullable ChatSession data);

  @Nullable
  public ChatSession getData() {
    return mData;
  }

  @NonNull
  public static ImSessionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component so callers need not pass one, then delegates to
    // the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ImSessionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ImSessionItemBinding>inflateInternal(inflater, R.layout.im_session_item, root, attachToRoot, component);
  }

  @NonNull
  public static ImSessionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ImSessionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null root and attachToRoot false, so the resulting view has no parent and is
    // not attached anywhere.
    return ViewDataBinding.<ImSessionItemBinding>inflateInternal(inflater, R.layout.im_session_item, null, false, component);
  }

  public static ImSessionItemBinding bind(@NonNull View view) {
    // Wraps an already inflated view instead of inflating a new one, again using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ImSessionItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind result is cast to this type, so the view must come from im_session_item.
    return (ImSessionItemBinding)bind(component, view, R.layout.im_session_item);
  }
}
