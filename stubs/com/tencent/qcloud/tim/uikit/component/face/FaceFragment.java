/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.component.face;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

/** a panel of the faces and a delete key */
public class FaceFragment extends Fragment {

    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);

        /**
         * onCustomFaceClick is never called in this stub, which shows one page of the built-in
         * faces and no custom face groups, unlike the kit's face panel.
         */
        void onCustomFaceClick(int groupIndex, Emoji emoji);
    }

    private OnEmojiClickListener listener;

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GridLayout grid = new GridLayout(inflater.getContext());
        grid.setColumnCount(8);
        List<Emoji> faces = FaceManager.getEmojiList();
        for (final Emoji e : faces) {
            TextView v = cell(inflater, e.getText());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onEmojiClick(e);
                }
            });
            grid.addView(v);
        }
        TextView del = cell(inflater, "\u232B");
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onEmojiDelete();
            }
        });
        grid.addView(del);
        root.addView(grid);
        return root;
    }

    private static TextView cell(LayoutInflater inflater, String text) {
        TextView v = new TextView(inflater.getContext());
        v.setText(text);
        v.setTextSize(24);
        v.setGravity(Gravity.CENTER);
        int pad = (int) (6 * v.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        return v;
    }
}
