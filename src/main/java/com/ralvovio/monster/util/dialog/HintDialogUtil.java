package com.ralvovio.monster.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvovio.monster.entity.user.User;

/**
 * 卡片配对的提示框
 */
public class HintDialogUtil {

    /** 互相喜欢：双方头像与提示，点任意处关闭；铺满 width × height */
    public static void matchSuccess(Context context, String myPortrait, User user, int width, int height) {
        if (context == null || user == null) return;
        final Dialog dialog = new Dialog(context);
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xCC000000);
        LinearLayout portraits = new LinearLayout(context);
        portraits.setGravity(Gravity.CENTER);
        for (String portrait : new String[]{myPortrait, user.getPortrait()}) {
            ImageView imageView = new ImageView(context);
            Glide.with(context).load(portrait).circleCrop().into(imageView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 4, 0, size / 4, 0);
            portraits.addView(imageView, params);
        }
        root.addView(portraits);
        TextView text = new TextView(context);
        text.setText("配对成功！你和" + user.getName() + "互相喜欢");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, size / 3, 0, 0);
        root.addView(text);
        root.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(width, height);
        }
        dialog.show();
    }

    /** 还没有创建自己的卡片，不能滑卡 */
    public static void warningNoCard(Context context) {
        if (context == null) return;
        new AlertDialog.Builder(context)
                .setMessage("先创建你的卡片，才能喜欢或跳过别人")
                .setPositiveButton("知道了", null)
                .show();
    }
}
