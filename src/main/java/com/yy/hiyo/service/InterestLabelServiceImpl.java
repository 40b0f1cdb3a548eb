/*
 * Shows a window for picking the user's interest labels and stores the choice on the server.
 * openChooseInterestLabel fetches the offered and current labels, and show builds a scrolling list
 * of check boxes with a Done button. Done hands the checked labels to save, which sends them; once
 * the server accepts, it closes the window and reports them to the callback. A failed fetch toasts
 * its message and goes to the callback, while a failed save only toasts.
 */
package com.yy.hiyo.service;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yy.appbase.R;
import com.yy.appbase.callback.ICommonCallback;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ToastUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.user.interest.IInterestLabelService;

import net.ihago.user.srv.profile.GetInterestLabelsReq;
import net.ihago.user.srv.profile.GetInterestLabelsRes;
import net.ihago.user.srv.profile.SetInterestLabelsReq;
import net.ihago.user.srv.profile.SetInterestLabelsRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's interest labels, kept by the server ("net.ihago.user.srv.profile"). The choosing page
 * is a window listing the labels offered as check boxes, the user's current ones checked; Done
 * stores the checked ones, closes the window and hands them to the callback.
 */
public class InterestLabelServiceImpl implements IInterestLabelService {
    private static final String TAG = "InterestLabelService";

    /**
     * Gives the context for every view and toast, and the window manager that pushes and pops the
     * choosing window.
     */
    private final Environment mEnvironment;

    public InterestLabelServiceImpl(Environment environment) {
        mEnvironment = environment;
    }

    @Override
    public void openChooseInterestLabel(int source, ICommonCallback<List<String>> callback) {
        MLog.info(TAG, "choose interest labels, source %d", source);
        // Reply calls the first lambda only when the server answers with code 0. Any other code,
        // or CODE_NETWORK once the sends run out, goes to the second lambda, which toasts the
        // message before the callback hears of it.
        Reply<GetInterestLabelsRes> reply = new Reply<>(res -> show(res.labels, res.chosen, callback), (code, msg) -> {
            ToastUtils.showToast(mEnvironment.getContext(), msg, 0);
            if (callback != null) {
                callback.onFail(code, msg);
            }
        });
        ProtoManager.getInstance().sendRpc(new GetInterestLabelsReq(), GetInterestLabelsRes.ADAPTER, reply);
    }

    private void show(List<String> labels, List<String> chosen, ICommonCallback<List<String>> callback) {
        Context context = mEnvironment.getContext();
        DefaultWindow window = new DefaultWindow(context, null, "InterestLabel");
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 32);
        TextView title = new TextView(context);
        title.setText(R.string.toast_interest_label_title);
        title.setTextSize(20);
        content.addView(title);
        // Done reads the checked state from these boxes, which are in the order the labels came.
        List<CheckBox> boxes = new ArrayList<>();
        for (String label : labels) {
            CheckBox box = new CheckBox(context);
            box.setText(label);
            // A label is checked when the chosen list holds it, so a chosen label the server does
            // not offer gets no box and Done never sends it.
            box.setChecked(chosen.contains(label));
            boxes.add(box);
            content.addView(box);
        }
        Button done = new Button(context);
        done.setText(R.string.interest_label_done);
        done.setOnClickListener(v -> {
            List<String> selected = new ArrayList<>();
            for (CheckBox box : boxes) {
                if (box.isChecked()) {
                    selected.add(box.getText().toString());
                }
            }
            // The list is built at each press, so pressing Done twice sends two requests with
            // whatever is checked at that moment.
            save(window, selected, callback);
        });
        content.addView(done);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        window.getBaseLayer().addView(scroll);
        mEnvironment.getWindowManager().pushWindow(window, true);
    }

    private void save(DefaultWindow window, List<String> selected, ICommonCallback<List<String>> callback) {
        Reply<SetInterestLabelsRes> reply = new Reply<>(res -> {
            // The window closes only after the server accepts; on failure it stays open with the
            // boxes as they were, and the callback is not told.
            mEnvironment.getWindowManager().popWindow(true, window);
            if (callback != null) {
                callback.onSuccess(selected);
            }
        }, (code, msg) -> ToastUtils.showToast(mEnvironment.getContext(), msg, 0));
        ProtoManager.getInstance().sendRpc(new SetInterestLabelsReq.Builder().labels(selected).build(),
                SetInterestLabelsRes.ADAPTER, reply);
    }
}
