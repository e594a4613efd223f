/*
 * Fills one matching-card row from a UserCard: Glide-loaded background and portrait, text fields,
 * a gender badge and a horizontal photo strip. Tapping the strip turns the card's images into
 * DynamicPhoto entries and opens them in DynamicImageBrowseUtil's preview. Whether the identity
 * icon shows depends on the user stored through SPUtil, not on the card.
 */
package com.ralvovio.monster.page.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.constant.code.GenderCode
import com.ralvovio.monster.entity.ImageEntity
import com.ralvovio.monster.entity.media.DynamicPhoto
import com.ralvovio.monster.entity.user.UserCard
import com.ralvovio.monster.page.adapter.image.ImageViewAdapter
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.dialog.DynamicImageBrowseUtil
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.weight.imageview.RoundImageView
import com.ralvovio.monster.weight.layout.FullyLinearLayoutManager
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Several cards show at once, so each card row's photo strip gets an ImageViewAdapter of its own on
 * its first bind; each convert call replaces that adapter's data and click listener.
 */
class CardMatchAdapter(
        layoutResId: Int) : BaseQuickAdapter<UserCard, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: UserCard) {
        val ivBackground: RoundImageView = helper.getView(R.id.iv_background)
        val ivPortrait: CircleImageView = helper.getView(R.id.iv_portrait)
        val llGender: LinearLayout = helper.getView(R.id.ll_gender)
        val rvCardPhoto: RecyclerView = helper.getView(R.id.pluto_recycler_view)
        val ivControllerView: ImageView = helper.getView(R.id.iv_audio_controller)
        val identityIcon: ImageView = helper.getView(R.id.user_identify)

        GlideUtil.loadImg(ivBackground, item!!.backgroundImg)
        GlideUtil.loadImg(ivPortrait, item.user.portrait)

        helper.setText(R.id.tv_nickname, item.user.name)
        helper.setText(R.id.tv_constellation, item.user.constellation)
        helper.setText(R.id.tv_autograph, item.summary)
        helper.setText(R.id.tv_status, item.loveSummary)

        // Only the three GenderCode values set the badge. Any other value leaves the background
        // and icon as the recycled row last had them.
        when (item.user.gender) {
            GenderCode.GENDER_FEMALE -> {
                llGender.setBackgroundResource(R.drawable.card_gender_female)
                helper.setImageResource(R.id.iv_icon_gender, R.mipmap.ic_gender_female_white)
            }
            GenderCode.GENDER_MALE -> {
                llGender.setBackgroundResource(R.drawable.card_gender_male)
                helper.setImageResource(R.id.iv_icon_gender, R.mipmap.ic_gender_male_white)
            }
            GenderCode.GENDER_MALE_OR_FEMALE -> {
                llGender.setBackgroundResource(R.drawable.card_gender_female_or_male)
                helper.setImageResource(R.id.iv_icon_gender, R.mipmap.ic_gender_male_female_white)
            }
        }
        // 加载卡片相册
        val layoutManager = FullyLinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvCardPhoto.layoutManager = layoutManager
        // The safe cast gives null when the strip has no adapter or one of another type. Only then
        // is a new ImageViewAdapter made.
        val photoAdapter = rvCardPhoto.adapter as? ImageViewAdapter ?: ImageViewAdapter(R.layout.card_image_item)
        rvCardPhoto.adapter = photoAdapter
        photoAdapter.setNewData(item.imageEntities)//设置数据
        layoutManager.findFirstVisibleItemPosition()
        // The listener is reset on each bind so it captures this item. A tap then previews this
        // card's photos, not those of a card the row showed earlier.
        photoAdapter.setOnItemClickListener { adapter, view, position ->
            previewImages(item, rvCardPhoto, this, adapter, view, position)
        }

        val user = SPUtil.getUser()
        // Every row reads the same stored user, so all cards show or hide the icon alike. An
        // identity of 0 hides it with GONE, which takes no space.
        if (user.identity != 0) {
            identityIcon.visibility = View.VISIBLE
        }else{
            identityIcon.visibility = View.GONE
        }
    }

    /**
     * Builds one DynamicPhoto per ImageEntity, copying only the path and keeping list order, so
     * position picks the same photo. For example, with three images and a tap at position 1, the
     * preview opens on the second. The tapped item's iv_item_photo is the placeholder, and
     * adapter.context must be an Activity or the cast throws.
     */
    private fun previewImages(card: UserCard, rvCardPhoto: RecyclerView, adapter: CardMatchAdapter, photoAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val imageEntities: List<ImageEntity> = card.imageEntities
        val ivPlaceHolderView: ImageView = view.findViewById(R.id.iv_item_photo)
        val dynamicPhotos: ArrayList<DynamicPhoto> = ArrayList()
        for (imageEntity in imageEntities) {
            val dynamicPhoto = DynamicPhoto()
            dynamicPhoto.path = imageEntity.path
            dynamicPhotos.add(dynamicPhoto)
        }

        DynamicImageBrowseUtil.previewPicture(rvCardPhoto, ivPlaceHolderView, adapter.context as Activity, position, dynamicPhotos)
    }
}
