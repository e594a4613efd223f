/*
 * Scales and fades each tab title in a SmartTabLayout as ViewPager pages scroll. For a page less
 * than one page width from the centre, the new absolute offset is compared with the last one
 * stored for that page's index. This tells whether the page is leaving or approaching, and the
 * matching tab's title is then sized between 1.0 and the custom scale.
 */
package com.ralvovio.monster.util.viewpager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ralvovio.monster.R;

import java.util.HashMap;

public class MyPageTransformer implements ViewPager.PageTransformer {
    private static final String TAG = "MyPageTransformer";
    private SmartTabLayout mTabLayout;
    private float customScale;
    public static final float TOPIC_MAX_SCALE = 1.0f;

    public static final float MAX_SCALE = 1.4f;
    public static final float MIX_ALPHA = 0.3f;
    private HashMap<Integer, Float> mLastMap = new HashMap<>();


    public MyPageTransformer(SmartTabLayout tabLayout, float scale) {
        mTabLayout = tabLayout;
        customScale = scale;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position <= -1.0F || position >= 1.0F) {
            return;
        }
        // Each page's tag must hold its Integer index, which picks the tab and keys mLastMap; the
        // first call for a page only records its offset.
        int pagePosition = (int) page.getTag();
        position = Math.abs(position);
        if (!mLastMap.containsKey(pagePosition)) {
            mLastMap.put(pagePosition, position);
            return;
        }
        float lastPositionOffset = mLastMap.get(pagePosition);
        View tabView = mTabLayout.getTabAt(pagePosition);
        TextView tvTitle = tabView.findViewById(R.id.tv_tab_title);
        if (position > lastPositionOffset) {
            // A leaving page with customScale 1.4 at offset 0.5 gets scale 1.4 - 0.4*0.5 = 1.2 and
            // alpha 1 - 0.5 + 0.3 = 0.8.
            tvTitle.setScaleX(customScale - (customScale - TOPIC_MAX_SCALE) * position);
            tvTitle.setScaleY(customScale - (customScale - TOPIC_MAX_SCALE) * position);
            tvTitle.setAlpha(1 - position + MIX_ALPHA);
        } else if (position < lastPositionOffset) {
            // An approaching page gets 1 + 0.4*(1 - offset), reaching customScale at offset 0; an
            // unchanged offset leaves the title as it is.
            tvTitle.setScaleX(1 + (customScale - TOPIC_MAX_SCALE) * (1 - position));
            tvTitle.setScaleY(1 + (customScale - TOPIC_MAX_SCALE) * (1 - position));
            tvTitle.setAlpha((1 - position) + MIX_ALPHA);
        }

        mLastMap.put(pagePosition, position);

    }

}
