/*
 * Lets the user search for a topic and pick one, which posts the chosen Topic on EventBus and
 * finishes the page. Typing into et_content trims the text into searchContent. Non-blank text
 * shows the query results; blank text shows the hot-topic list that requestTask loads. Both lists
 * are filled by observing DynamicModel LiveData. When the results lack an exact first match, a
 * placeholder Topic with id -1 and the typed name goes first. That placeholder cannot be picked,
 * but its create_topic child opens CreateTopicFragment, and any CommonEvent received reruns the
 * search.
 */
package com.ralvovio.monster.page.dynamic.topic

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.entity.event.CommonEvent
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.page.adapter.label.QueryTopicAdapter
import com.ralvovio.monster.util.view.ToolbarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *
 * 增加话题
 * **/
class AddTopicPage: BaseActivity(),TextWatcher {

    /**
     * Set in init; touching it or either adapter before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dynamicModel: DynamicModel

    lateinit var mAdapter:QueryTopicAdapter

    lateinit var mHotAdapter:QueryTopicAdapter

    /**
     * Latest trimmed input, read by the results observer to decide on the placeholder and by
     * createSuccess to repeat the query.
     */
    var searchContent:String = ""

    override fun getLayoutRes(): Int {
        return R.layout.query_add_topic_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.add_topic)
    }

    override fun init() {
        // Registration is what lets createSuccess receive CommonEvent posts.
        registerEventBus()
        initToolbar()
        ToolbarUtil.padding(findViewById<Toolbar>(R.id.toolbar),this)
        dynamicModel = ViewModelProviders.of(this).get(DynamicModel::class.java)
        mAdapter = QueryTopicAdapter(R.layout.quert_topic_item)
        mHotAdapter = QueryTopicAdapter(R.layout.quert_topic_item)
        findViewById<RecyclerView>(R.id.rv_result).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_result).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_hot_topic).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_hot_topic).adapter = mHotAdapter
    }

    override fun setUpListener() {
        findViewById<EditText>(R.id.et_content).addTextChangedListener(this)
        mAdapter.addChildClickViewIds(R.id.create_topic)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val topic = adapter.data[position] as Topic
            if (view.id == R.id.create_topic){
                val topicName = topic.topicName
                // The placeholder's name is the typed text, so the creation dialog starts with
                // what the user searched.
                CreateTopicFragment.getInstance(topicName).show(supportFragmentManager,"")
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val topic = adapter.data[position] as Topic
            // Id -1 marks the placeholder for a topic that does not exist yet, so tapping its row
            // does nothing.
            if (topic.id != -1L){
                EventBus.getDefault().post(topic)
                this.finish()
            }
        }
        mHotAdapter.setOnItemClickListener { adapter, view, position ->
            val topic = adapter.data[position] as Topic
            if (topic.id != -1L){
                EventBus.getDefault().post(topic)
                this.finish()
            }
        }
    }



    private fun queryTopic(content:String){
        dynamicModel.queryTopic(content)
    }

    override fun requestTask() {
        dynamicModel.hotTopic()
    }

    override fun observeResult() {
        dynamicModel.apply {
            listTopic.observe(this@AddTopicPage, Observer {
                val list:MutableList<Topic> = mutableListOf<Topic>()
                // Only index 0 is compared: searching "cat" with results [cats, cat] adds
                // placeholder "cat" first, while [cat, cats] adds none.
                if(it.isEmpty() || it[0].topicName != searchContent){
                    var topic = Topic()
                    topic.id = -1L
                    topic.topicName = searchContent
                    list.add(topic)
                }
                list.addAll(it)
                mAdapter.setNewData(list)
            })
            hotTopic.observe(this@AddTopicPage,{
                mHotAdapter.setNewData(it)
            })
        }
    }

    /**
     * Reacts to every CommonEvent on the default bus by requerying the current searchContent.
     */
    @Subscribe
    fun createSuccess(event:CommonEvent){
        queryTopic(searchContent)
    }


    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads the EditText rather than s; trimming makes "  a " query "a" and whitespace-only
        // input count as empty.
        searchContent = findViewById<EditText>(R.id.et_content).text.toString().trim()
        if(!TextUtils.isEmpty(searchContent)) {
            findViewById<LinearLayout>(R.id.ll_hot_topic).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_result).visibility = View.VISIBLE
            // Each change with non-blank text sends a new query.
            queryTopic(searchContent)
        }else{
            // Blank input hides the results but leaves the last list in mAdapter.
            findViewById<LinearLayout>(R.id.ll_hot_topic).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_result).visibility = View.GONE
        }
    }
}
