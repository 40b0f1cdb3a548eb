package com.yy.im.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.Observable;

import com.yy.im.R;
import com.yy.im.interfaces.IComponent;
import com.yy.im.viewmodel.ChatSessionViewModel;

/**
 * The banner above the chats that asks to connect the contacts: its text follows the view
 * model's bind tips, its button (tv_bind) asks for the contacts permission and its close button
 * records the close (with its back-off) and hides the banner at once.
 */
public class BindFaceBookHeaderComponent implements IComponent {
    private final View mRoot;

    public BindFaceBookHeaderComponent(Context context, ViewGroup root, ChatSessionViewModel viewModel) {
        mRoot = LayoutInflater.from(context).inflate(R.layout.im_bind_contact_header, root, false);
        TextView tips = mRoot.findViewById(R.id.tv_bind_tips);
        tips.setText(viewModel.mBindTips.get());
        viewModel.mBindTips.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                tips.setText(viewModel.mBindTips.get());
            }
        });
        viewModel.mClickCloseBindFb.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (Boolean.TRUE.equals(viewModel.mClickCloseBindFb.get())) {
                    mRoot.setVisibility(View.GONE);
                }
            }
        });
        mRoot.findViewById(R.id.tv_bind).setOnClickListener(viewModel::goToBindContact);
        mRoot.findViewById(R.id.iv_close).setOnClickListener(viewModel::onClickCloseHeader);
    }

    @Override
    public View getRoot() {
        return mRoot;
    }

    @Override
    public void onWindowAttach() {
    }

    @Override
    public void onWindowDetach() {
    }
}
