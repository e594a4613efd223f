/*
 * Builds styled SpannableStrings for agreement text and prices, and also checks whether a user's
 * VIP period is still running. The two agreement methods place two clickable spans at fixed
 * offsets counted back from the end of the text. Clicking the first span routes through ARouter to
 * "/html/page" with the user agreement URL from PlutoConstant, and clicking the second routes
 * there with the privacy policy URL. price colors a trailing run of characters. Every method is
 * static and keeps no state; a ClickableSpan only responds to taps when the TextView showing it
 * has a link movement method set.
 */
package com.ralvovio.monster.util.string;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvovio.library.PlutoConstant;
import com.ralvovio.monster.R;
import com.ralvovio.monster.base.App;
import com.ralvovio.monster.entity.user.User;

public class SpannableUtil {

    /**
     * Offsets count from the end, so the last 42 characters must be a fixed suffix holding both
     * link words. For a 50-character string the first link covers indices 8–13 and the second
     * 15–20, with index 14 left plain between them. A string shorter than 42 characters gives a
     * negative start, and setSpan throws.
     */
    public static SpannableString userAgreementSpannable(String string) {
        SpannableString spannableString = new SpannableString(string);
        for (int i = 0; i < 2; i++) {
            int start;
            int end;
            if (i == 0) {
                start = string.length() - 42;
                end = string.length() - 36;
            } else {
                start = string.length() - 35;
                end = string.length() - 29;
            }
            // Effectively final copy of the loop index that the anonymous span can capture, since
            // i itself changes; it decides which page the span opens.
            final int finalI = i;
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Replaces the default link look with a fixed color and no underline; the
                    // click target stays the same.
                    ds.setColor(Color.parseColor("#039be5"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (finalI == 0) {
                            ARouter.getInstance()
                                    .build("/html/page")
                                    .withString("type", "load_url")
                                    .withString("title_name", App.instance.getString(R.string.user_agreement_one))
                                    .withString("content", PlutoConstant.SERVER_ADDRESS + PlutoConstant.USER_AGREEMENT_ADDRESS)
                                    .navigation();
                    }

                    else {
                        ARouter.getInstance()
                                .build("/html/page")
                                .withString("type", "load_url")
                                .withString("title_name", App.instance.getString(R.string.privacy_policy))
                                .withString("content", PlutoConstant.SERVER_ADDRESS + PlutoConstant.PRIVACY_ADDRESS)
                                .navigation();
                    }
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        }
        return spannableString;
    }

    /**
     * Same two-link layout as userAgreementSpannable but with a shorter suffix: the first link is
     * the 10 characters ending 7 before the end, and the second is the last 6 characters. For a
     * 30-character string that gives 13–22 and 24–29. Fewer than 17 characters makes the first
     * start negative.
     */
    public static SpannableString agreementSpannable(String string) {
        SpannableString spannableString = new SpannableString(string);
        for (int i = 0; i < 2; i++) {
            int start;
            int end;
            if (i == 0) {
                start = string.length() - 17;
                end = string.length() - 7;
            } else {
                start = string.length() - 6;
                end = string.length();
            }
            final int finalI = i;
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#039be5"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (finalI == 0) {
                            ARouter.getInstance()
                                    .build("/html/page")
                                    .withString("type", "load_url")
                                    .withString("title_name", App.instance.getString(R.string.user_agreement_one))
                                    .withString("content", PlutoConstant.SERVER_ADDRESS + PlutoConstant.USER_AGREEMENT_ADDRESS)
                                    .navigation();
                    }

                    else {
                        ARouter.getInstance()
                                .build("/html/page")
                                .withString("type", "load_url")
                                .withString("title_name", App.instance.getString(R.string.privacy_policy))
                                .withString("content", PlutoConstant.SERVER_ADDRESS + PlutoConstant.PRIVACY_ADDRESS)
                                .navigation();
                    }
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        }
        return spannableString;
    }

    /**
     * Colors the last n characters; for example "¥99.00" with n=5 gives start 1 and colors
     * "99.00". n=0 adds an empty span, and n larger than the length gives a negative start that
     * setSpan rejects.
     */
    public static SpannableString price(String string, int n) {
        int start = string.length() - n;
        SpannableString spannableString = new SpannableString(string);
        // With INCLUSIVE_EXCLUSIVE, text inserted at the span start takes the color, but text
        // appended at the end does not.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff2f3c")),start,string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static boolean isVip(User user) {
        // Compares the stored VIP time with the current epoch milliseconds; an expiry equal to the
        // current millisecond still counts as VIP, and a null user throws.
        return user.getVipTime() >= System.currentTimeMillis();
    }
}
