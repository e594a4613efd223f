/*
 * Stand-in for XPopup (com.lxj.xpopup, 2.x API), which no reachable registry serves: the
 * members the app calls, written from its callers.
 * A popup shown in a dialog window.
 */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BasePopupView {

    protected final Context context;
    protected boolean dismissOnBackPressed = true;
    protected boolean dismissOnTouchOutside = true;
    private Dialog dialog;

    protected BasePopupView(Context context) {
        this.context = context;
    }

    public BasePopupView setDismissRules(boolean onBackPressed, boolean onTouchOutside) {
        dismissOnBackPressed = onBackPressed;
        dismissOnTouchOutside = onTouchOutside;
        return this;
    }

    protected abstract View createContent();

    /** the window's gravity; centre unless a popup says otherwise */
    protected int gravity() {
        return android.view.Gravity.CENTER;
    }

    /** whether the popup fills the screen */
    protected boolean fullScreen() {
        return false;
    }

    public BasePopupView show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createContent());
        dialog.setCancelable(dismissOnBackPressed);
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setGravity(gravity());
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    fullScreen() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return this;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /** a view of the bound layout by its id name (the app's layouts use the library's names), or null */
    @SuppressWarnings("unchecked")
    protected <T extends View> T find(View root, String idName) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : (T) root.findViewById(id);
    }
}
