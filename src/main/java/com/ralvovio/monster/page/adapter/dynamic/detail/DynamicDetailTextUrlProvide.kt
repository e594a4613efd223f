/*
 * Binds one dynamic post that carries a link preview into a list row, driven by the base provider
 * calling convert for each row of this item type. convert fills the city, text, author, date and
 * topic views. It parses the post's link JSON into a cover image and title and wires the like
 * button. The DynamicEntity is shared state: the like listener changes its like fields, and the
 * parsed link is stored back on it. footerCountController renders the comment and like counts at
 * bind time and again after every like toggle.
 */
package com.ralvovio.monster.page.adapter.dynamic.detail

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.type.ItemType
import com.ralvovio.monster.entity.dto.TopicJson
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.index.DynamicUrl
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.page.adapter.label.TopicDTOAdapter
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout
import com.ralvovio.monster.weight.view.PlutoTextView
import com.sackcentury.shinebuttonlib.ShineButton

class DynamicDetailTextUrlProvide : BaseItemProvider<MultiDynamicEntity>() {

    /**
     * Reused for link parsing on every bind, while topicList builds its own Gson.
     */
    var gson = Gson()
    /**
     * The owning adapter sends rows with this item type to this provider.
     */
    override val itemViewType: Int = ItemType.ITEM_TYPE_2_DYNAMIC_URL
    override val layoutId = R.layout.dynamic_detail_text_url_item
    override fun convert(helper: BaseViewHolder, data: MultiDynamicEntity) {

        val dynamic = data.dynamic
        val likeLayout = helper.getView<ShineButton>(R.id.like_layout)
        val dynamicTextView = helper.getView<PlutoTextView>(R.id.dynamic_text_view)
        val topicRecyclerView = helper.getView<RecyclerView>(R.id.dynamic_topic_recycleView)
        val plutoCommonUserLayout = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        val cityLayout = helper.getView<LinearLayout>(R.id.location_layout)
        val location = helper.getView<TextView>(R.id.dynamic_city_text_view)
        val hiddenImage = helper.getView<ImageView>(R.id.hidden_image_view)

        val coverImage = helper.getView<ImageView>(R.id.cover_image_view)
        val titleText = helper.getView<TextView>(R.id.title_text_view)

        // This row type never shows the hidden-content image, so it is reset on every bind.
        hiddenImage.visibility = View.GONE

        if (!StringUtils.isEmpty(dynamic?.city)) {
            cityLayout.visibility = View.VISIBLE
            location.text = dynamic?.city
        } else {
            cityLayout.visibility = View.GONE
        }

        // From here on dynamic is treated as non-null, and the assertion throws if the entity has
        // none.
        if (!StringUtils.isEmpty(dynamic!!.content)) {
            dynamicTextView.visibility = View.VISIBLE
            dynamicTextView.setText(dynamic.content, dynamic.atPeopleJson)
        } else {
            dynamicTextView.visibility = View.GONE
        }

        plutoCommonUserLayout.setUser(dynamic.user, dynamic.anonymousBoolean)
        helper.setText(R.id.date_text_view, context.getString(R.string.publish_time_to, DateUtils.getTime(dynamic.createTime)))

        try {
            // A malformed string makes Gson throw, and a null string yields null so the assertion
            // below throws. Both cases end in the catch block.
            val dynamicUrl = gson.fromJson<DynamicUrl>(dynamic.dynamicUrl, DynamicUrl::class.java)
            val cover = dynamicUrl!!.cover

            GlideUtil.loadImg(coverImage, cover, true)
            titleText.text = dynamicUrl.title

            // Keeps the parsed link on the entity so it travels with the post data.
            dynamic.dynamicUrlEntity = dynamicUrl

        } catch (ignored: Exception) {
            // an unparsable link leaves the preview empty
            Glide.with(coverImage).clear(coverImage)
            titleText.text = ""
        }

        // Shows the stored counts before the listener exists, so the first render is not tied to a
        // toggle.
        footerCountController(helper, dynamic)
        likeLayout.setChecked(dynamic.likeBoolean)
        // A new listener is set on each bind, so a recycled row changes only the entity it now
        // shows. With likeCount 0, checking sets it to 1 and the label reads "1". Unchecking
        // returns it to 0 and the label reads the like word again.
        likeLayout.setOnCheckStateChangeListener { _, checked ->
            if (checked) {
                dynamic.likeCount = dynamic.likeCount + 1
            } else {
                dynamic.likeCount = dynamic.likeCount - 1
            }
            dynamic.likeBoolean = checked
            footerCountController(helper, dynamic)
        }

        // topics is a JSON array string that topicList decodes into TopicJson items.
        if (!TextUtils.isEmpty(dynamic.topics)) {
            topicList(topicRecyclerView, dynamic.topics)
            topicRecyclerView.visibility = View.VISIBLE
        } else {
            topicRecyclerView.visibility = View.GONE
        }

    }

    /**
     * Builds a fresh horizontal adapter and layout manager on every bind, replacing whatever a
     * recycled row held.
     */
    private fun topicList(recyclerView: RecyclerView, topicsStr: String) {
        val adapter = TopicDTOAdapter(R.layout.dynamic_topic_item)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        val topicsList = Gson().fromJson<MutableList<TopicJson>>(topicsStr, object : TypeToken<MutableList<TopicJson>>() {
        }.type)
        adapter.setNewData(topicsList)
        adapter.notifyDataSetChanged()

        // position indexes the adapter's current data, which is the list decoded just above.
        adapter.setOnItemClickListener { adapter, _, position ->
            val dto = adapter.data[position] as TopicJson
            Navigation.toTopicDynamicPage(dto.topicId)
        }
    }

    /**
     * A zero count shows a word label instead of "0". For example, a commentCount of 3 shows "3".
     */
    private fun footerCountController(helper: BaseViewHolder, data: DynamicEntity) {

        helper.setText(R.id.comment_text_view, if (data.commentCount == 0) context.getString(R.string.comment) else data.commentCount.toString())
        helper.setText(R.id.like_text_view, if (data.likeCount == 0) context.getString(R.string.action_like) else data.likeCount.toString())
    }

}
