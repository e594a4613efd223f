/*
 * Stand-in for XPopup (com.lxj.xpopup, 2.x API), which no reachable registry serves: the
 * members the app calls, written from its callers.
 * A confirm dialog: title, content, cancel and confirm. A bound layout supplies the views by
 * the ids tv_title, tv_content, tv_cancel and tv_confirm; without one a plain layout is built.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends BasePopupView {

    private final CharSequence title;
    private final CharSequence content;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private CharSequence cancelText = "取消";
    private CharSequence confirmText = "确定";
    private int layoutId;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content,
                            OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    public ConfirmPopupView bindLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence text) {
        cancelText = text;
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence text) {
        confirmText = text;
        return this;
    }

    @Override
    protected View createContent() {
        View root;
        TextView tvTitle, tvContent, tvCancel, tvConfirm;
        if (layoutId != 0) {
            root = LayoutInflater.from(context).inflate(layoutId, null, false);
            tvTitle = find(root, "tv_title");
            tvContent = find(root, "tv_content");
            tvCancel = find(root, "tv_cancel");
            tvConfirm = find(root, "tv_confirm");
        } else {
            // Without a bound layout this stub builds bare text views in code, while the library
            // inflates its own styled confirm layout with the same four ids.
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad, pad, pad);
            tvTitle = new TextView(context);
            tvContent = new TextView(context);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            tvCancel = new TextView(context);
            tvConfirm = new TextView(context);
            tvCancel.setPadding(pad, pad, pad, 0);
            tvConfirm.setPadding(pad, pad, 0, 0);
            buttons.addView(tvCancel);
            buttons.addView(tvConfirm);
            box.addView(tvTitle);
            box.addView(tvContent);
            box.addView(buttons);
            root = box;
        }
        if (tvTitle != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        if (tvContent != null) tvContent.setText(content);
        if (tvCancel != null) {
            tvCancel.setText(cancelText);
            tvCancel.setOnClickListener(v -> {
                dismiss();
                if (cancelListener != null) cancelListener.onCancel();
            });
        }
        if (tvConfirm != null) {
            tvConfirm.setText(confirmText);
            tvConfirm.setOnClickListener(v -> {
                dismiss();
                if (confirmListener != null) confirmListener.onConfirm();
            });
        }
        return root;
    }
}
