/*
 * Binds one entry to a compact wall row: the author with the more button hidden, a single line of
 * text, and one image. The author's name is red while user.vipTime is not earlier than the current
 * time in milliseconds. The image comes from the first photo, the video cover, or the author's
 * portrait, depending on dynamicType.
 */
package com.ralvovio.monster.page.adapter.index.provider.dynaminc

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.constant.type.ItemType
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout
import com.ralvovio.monster.weight.view.PlutoTextView

class DynamicWallProvideAdapter (type : String) : BaseItemProvider<MultiDynamicEntity>() {
    override val itemViewType = ItemType.ITEM_TYPE_2_DYNAMIC_TO_WALL
    override val layoutId = R.layout.dynamic_wall_item

    override fun convert(helper: BaseViewHolder, data: MultiDynamicEntity) {
        val user = helper.getView<PlutoCommonUserLayout>(R.id.pluto_wall_user)
        val content = helper.getView<PlutoTextView>(R.id.tv_dynamic_content)
        val image = helper.getView<ImageView>(R.id.iv_cover)

        user.setIvMoreVisibility(View.GONE)
        content.setMaxLines(1)

        val item = data!!.dynamic

        // Equality counts as active: a vipTime equal to the current millisecond still gives the
        // red name.
        if (item!!.user.vipTime >= System.currentTimeMillis()) {
            user.setTvNameColor(context.resources.getColor(R.color.red750))
        } else {
            user.setTvNameColor(context.resources.getColor(R.color.mine_profile_frame))
        }

        user.setUser(item.user, false)

        content.setText(item.content, item.atPeopleJson)

        val url: String
        // dynamicType 1 uses the first entry of dynamicPhotos, 3 uses mediaInfo.coverPath, and any
        // other value, such as 0 or 2, falls back to the author's portrait.
        if (item.dynamicType == 1) {
            url = item.dynamicPhotos!![0].path
        } else if (item.dynamicType == 3) {
            url = item.mediaInfo.coverPath
        } else {
            url = item.user.portrait
        }

        GlideUtil.loadImg(image, url, false)

    }
}
