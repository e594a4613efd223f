/*
 * Shows one user's relations in a multi-type list: a CP slot, a guard slot, and two nested rows
 * (gays and gfs) that use their own CommonRelationIV adapters. init reads the user id, builds the
 * adapters and asks RelationModel for data. observeResult passes each RelationDTO to
 * setRelationData, which rebuilds the list and fills empty slots with a placeholder whose id is
 * -1. Taps depend on whether the shown user is the logged-in one: the owner gets invite pages or a
 * view/cut sheet, and a visitor gets a request dialog or the other user's home page. A successful
 * cut, a successful request, or any CommonEvent calls requestTask to fetch the data again.
 */
package com.ralvovio.monster.page.main.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.type.ItemType
import com.ralvovio.monster.entity.dto.RelationDTO
import com.ralvovio.monster.entity.event.CommonEvent
import com.ralvovio.monster.entity.multientity.MultiRelationEntity
import com.ralvovio.monster.entity.user.RelationEntity
import com.ralvovio.monster.model.RelationModel
import com.ralvovio.monster.page.adapter.relation.RelationMultiAdapter
import com.ralvovio.monster.page.adapter.user.relation.CommonRelationIV
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.rvline.SpacesItemRightDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import org.greenrobot.eventbus.Subscribe

class RelationFragment:BaseFragment() {

    /**
     * The same list object is cleared and refilled on every result, then passed to the adapter
     * through setNewData.
     */
    val mRelationList =mutableListOf<MultiRelationEntity>()
    lateinit var mAdapter:RelationMultiAdapter

    /**
     * Adapters for the two nested rows; init passes them into RelationMultiAdapter, and
     * setUpListener gives them their own click handlers for entries inside those rows.
     */
    lateinit var mGays:CommonRelationIV
    lateinit var mGfs:CommonRelationIV

    /**
     * Stays 0 unless arguments supply it; compared with SPUtil.getUserId() to choose owner or
     * visitor behaviour in both click handling and placeholder setup.
     */
    var userId=0L

    /**
     * Order matters: actionDialog treats index 0 as open home page and 1 as cut; index 2 (cancel)
     * matches no branch, so it only closes the sheet.
     */
    lateinit var actionList:Array<String>

    lateinit var mModel:RelationModel

    override fun init(savedInstanceState: Bundle?) {
        registerEventBus()
        arguments?.let {
            val position =it.getInt("fragment_position")
            userId=it.getLong("fragment_user_id")
            // The fragment's position argument is stored on the root view's tag.
            rootView.tag=position
        }
        mGays= CommonRelationIV(R.layout.common_relation_item)
        mGfs= CommonRelationIV(R.layout.common_relation_item)
        mAdapter= RelationMultiAdapter(mGfs,mGays)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.relation_recycler).layoutManager=layoutManager
        requireView().findViewById<RecyclerView>(R.id.relation_recycler).addItemDecoration(SpacesItemRightDecoration(context,8F))
        requireView().findViewById<RecyclerView>(R.id.relation_recycler).adapter=mAdapter
        actionList= arrayOf(getString(R.string.look_main_page),getString(R.string.cut_relation),getString(R.string.cancel))

        //注册ViewModel
        mModel=ViewModelProviders.of(this).get(RelationModel::class.java)
        //请求数据
        processRequest(mModel,null,null)
    }

    /**
     * Uses mAdapter, mGays and mGfs, which are lateinit and assigned in init, so this must run
     * after init.
     */
    override fun setUpListener() {
        mAdapter.setOnItemClickListener { helper, childView, position ->
            val data=helper.data[position] as MultiRelationEntity
            // The nested gay/gf rows are built with a null relationEntity, so taps on them end
            // here; their entries are handled by the mGays and mGfs listeners.
            val relationEntity=data.relationEntity ?: return@setOnItemClickListener
            if (userId==SPUtil.getUserId()){
               // id -1 is the placeholder made in setRelationData, meaning the slot is empty.
               if (relationEntity.id==-1L){
                   // item types: 0 cp, 1 guard, 2 gay, 3 gfs
                   when(data.itemType){
                       0->{
                           Navigation.toAttentionPage("invite_cp")
                       }
                       1->{
                           Navigation.toAttentionPage("invite_guard")
                       }
                       2->{
                           Navigation.toAttentionPage("invite_gay")
                       }
                       3->{
                           Navigation.toAttentionPage("invite_gfs")
                       }
                   }
                   return@setOnItemClickListener
               }else{
                   actionDialog(relationEntity)
                   return@setOnItemClickListener
               }
            }else{
                // For a visitor, an empty slot leads to a confirm dialog and then createRelation
                // for the shown user.
                if (relationEntity.id==-1L){
                    when(data.itemType){
                        0->{
                            applyRelationTip("invite_cp")
                        }
                        1->{
                            applyRelationTip("invite_guard")
                        }
                        2->{
                            applyRelationTip("invite_gay")
                        }
                        3->{
                            applyRelationTip("invite_gfs")
                        }
                    }
                    return@setOnItemClickListener
                }else{
                    Navigation.toOtherHomePage(relationEntity.relationUser)
                }
            }
        }

        mGays.setOnItemClickListener { helper, childView, position ->
            val relationEntity:RelationEntity=helper.data[position] as RelationEntity
            if (userId==SPUtil.getUserId()){
                if (relationEntity.id==-1L){
                    Navigation.toAttentionPage("invite_gay")
                    return@setOnItemClickListener
                }else{
                    actionDialog(relationEntity)
                    return@setOnItemClickListener
                }
            }else{
                if (relationEntity.id==-1L){
                    applyRelationTip("invite_gay")
                }else{
                    Navigation.toOtherHomePage(relationEntity.relationUser)
                }
            }

        }

        mGfs.setOnItemClickListener { helper, childView, position ->
            val relationEntity:RelationEntity=helper.data[position] as RelationEntity
            if (userId==SPUtil.getUserId()){
                if (relationEntity.id==-1L){
                    Navigation.toAttentionPage("invite_gfs")
                    return@setOnItemClickListener
                }else{
                    actionDialog(relationEntity)
                    return@setOnItemClickListener
                }
            }else{
                if (relationEntity.id==-1L){
                    applyRelationTip("invite_gfs")
                }else{
                    Navigation.toOtherHomePage(relationEntity.relationUser)
                }
            }

        }
    }

    /**
     * Every CommonEvent triggers a refetch, whatever it carries; delivery depends on
     * registerEventBus in init.
     */
    @Subscribe
    fun refreshEvent(item:CommonEvent){
        requestTask()
    }


    override fun requestTask() {
        mModel.getRelation(userId)
    }

    override fun observeResult() {
        // Observers are bound to this fragment's lifecycle.
        mModel.relationDTO.observe(this, Observer { setRelationData(it) })
        // The emitted value is not used; a fixed success tip is shown instead.
        mModel.cutStringResult.observe(this, Observer {
            ToastUtil.successToast(getString(R.string.cut_relation_success_tip))
            //刷新数据
            requestTask()
        })
        // The emitted string itself is the toast text.
        mModel.stringResult.observe(this, Observer {
            ToastUtil.successToast(it)
            //刷新数据
            requestTask()
        })
    }

    private fun actionDialog(relationEntity: RelationEntity){
        XPopup.Builder(context)
            .asBottomList(getString(R.string.do_you_want), actionList) { position, text ->
                when(position){
                    0->{
                        Navigation.toOtherHomePage(relationEntity.relationUser)
                    }
                    1->{
                        cutRelation(relationEntity)
                    }
                }
            }
            .bindItemLayout(R.layout.select_list_item)
            .show()
    }


    //关系提醒弹框
    private fun applyRelationTip(relationType:String){
        // An unrecognised type gives an empty message, but the dialog is still shown.
        val message = when(relationType){
            "invite_cp"->{
                getString(R.string.apply_user_cp_again_ok)
            }
            "invite_guard"->{
                getString(R.string.apply_user_guard_again_ok)
            }
            "invite_gay"->{
                getString(R.string.apply_user_gay_again_ok)
            }
            "invite_gfs"->{
                getString(R.string.apply_user_gf_again_ok)
            }
            else->{
                ""
            }
        }
        XPopup.Builder(context)
            .asConfirm(getString(R.string.hint),message,object : OnConfirmListener {
                override fun onConfirm() {
                    // Confirming passes the same type string on, where it is mapped to a number.
                    applyRelation(relationType)
                }
            })
            .bindLayout(R.layout.invite_dialog_layout)
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.think_again))
            .show()
    }

    private fun applyRelation(type:String){
        // Maps the invite key to the number sent to createRelation. For example, "invite_gay"
        // becomes 3, so the call is createRelation(userId, 3). Any other key becomes 0.
        val relationType = when(type){
            "invite_cp"->{
                1
            }
            "invite_guard"->{
                2
            }
            "invite_gay"->{
                3
            }
            "invite_gfs"->{
                4
            }
            else->{
                0
            }
        }
        mModel.createRelation(userId,relationType)
    }

    private fun cutRelation(relationEntity: RelationEntity){
        //提示解绑
        val tip = getString(R.string.cut_relation_warning,relationEntity.relationUser.name)
        XPopup.Builder(context)
            .asConfirm(getString(R.string.hint),tip,object:OnConfirmListener{
                override fun onConfirm() {
                    //发起解除关系请求
                    mModel.cutRelation(relationEntity.relationUserId,relationEntity.relationType)
                }
            })
            .bindLayout(R.layout.invite_dialog_layout)
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.think_again))
            .show()
    }


    override fun getLayoutRes(): Int =R.layout.relation_fragment_layout


    private fun setRelationData(relationDTO: RelationDTO){
        // Clearing first keeps repeated results from piling up entries.
        mRelationList.clear()
        // One placeholder instance is shared by every empty slot, up to four. Its id of -1 is what
        // the click handlers test.
        val emptyEntity= RelationEntity()
        emptyEntity.id=-1
        if (userId!=SPUtil.getUserId()){
            // For a visitor, the placeholder also gets relationStatus 2.
            emptyEntity.relationStatus=2
        }
        // A missing CP or guard still takes a row, filled with the placeholder, so the list always
        // starts with these two single slots.
        if (relationDTO.cp!=null){
            mRelationList.add(MultiRelationEntity(relationDTO.cp,null,ItemType.RELATION_CP))
        }else{
            mRelationList.add(MultiRelationEntity(emptyEntity,null,ItemType.RELATION_CP))
        }
        if (relationDTO.guard!=null){
            mRelationList.add(MultiRelationEntity(relationDTO.guard,null,ItemType.RELATION_GUARD))
        }else{
            mRelationList.add(MultiRelationEntity(emptyEntity,null,ItemType.RELATION_GUARD))
        }

        val gays:MutableList<RelationEntity> = mutableListOf()
        val gfs:MutableList<RelationEntity> = mutableListOf()

        val gaysNow=relationDTO.gays
        if (gaysNow!=null && gaysNow.size >0){
            gays.addAll(gaysNow)
        }
        // A trailing placeholder is added only below six entries. For example, 2 gays give 3
        // entries with the placeholder last, while 6 gays give no placeholder.
        if (gays.size<6){
            gays.add(emptyEntity)
        }
        val gfsNow=relationDTO.gfs
        if (gfsNow!=null && gfsNow.size>0){
            gfs.addAll(gfsNow)
        }
        if (gfs.size<6){
            gfs.add(emptyEntity)
        }

        // Nested rows carry a null entity plus their list, and they always come after the CP and
        // guard rows.
        mRelationList.add(MultiRelationEntity(null,gays,ItemType.RELATION_GAY))
        mRelationList.add(MultiRelationEntity(null,gfs,ItemType.RELATION_GF))

        mAdapter.setNewData(mRelationList)
        // notifyDataSetChanged runs after setNewData, so the adapter redraws every row.
        mAdapter.notifyDataSetChanged()

    }

}
