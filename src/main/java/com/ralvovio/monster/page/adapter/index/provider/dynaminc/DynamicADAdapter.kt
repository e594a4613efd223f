/*
 * Places a prebuilt express ad view into each ad row's FrameLayout. If the container already holds
 * that exact view, convert leaves it alone. Otherwise it clears the container, detaches the ad
 * view from any parent it still has and adds it. An Android view can have only one parent.
 */
package com.ralvovio.monster.page.adapter.index.provider.dynaminc

import android.view.ViewGroup
import android.widget.FrameLayout

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.constant.type.ItemType
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity

class DynamicADAdapter : BaseItemProvider<MultiDynamicEntity>() {
    override val itemViewType: Int
        get() = ItemType.ITEM_TYPE_2_AD
    override val layoutId: Int
        get() = R.layout.item_express2_ad

    override fun convert(holder: BaseViewHolder, item: MultiDynamicEntity) {
        val mExpressContainer = holder.getView<FrameLayout>(R.id.express_ad_container)

        // Both the entity and its adData must be non-null, but adView itself may be null, and the
        // parent check below allows for that.
        val expressAdView = item!!.adData!!.adView

        // The same view at index 0 means this holder is being rebound to the ad it already shows.
        if (mExpressContainer.childCount > 0 && mExpressContainer.getChildAt(0) == expressAdView) {
            return
        } else {
            // 如果之前已经有了广告view，但是现在需要复用;那么就重新置空旧的view
            if (mExpressContainer.childCount > 0) {
                mExpressContainer.removeAllViews()
            }
        }
        // addView fails for a child that still has a parent, so the ad is first removed from
        // whichever container held it before.
        if (expressAdView != null && expressAdView.parent != null) {
            val parent = expressAdView.parent
            (parent as ViewGroup).removeView(expressAdView)
        }
        mExpressContainer.addView(expressAdView)

    }
}
