/*
 * Backs a list of the user's uploaded videos mixed with an add-video tile, picking each row's
 * layout from a field on the item rather than from its index. Video rows show a thumbnail, title,
 * time, like and view counts, and status labels. Tapping a video row reports its index to
 * ItemClick through the view's tag. The close icon opens a confirmation dialog, and confirming
 * sends a delete request through MeRepository; only a true result removes the item from the
 * mutable list and notifies the RecyclerView. The add tile opens video recording when the camera
 * permission check passes.
 */
package com.caldatia.funny.caldatia.module.me.adapter

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.live.activity.VideoRecordActivity
import com.caldatia.funny.caldatia.module.me.api.MeRepository
import com.caldatia.funny.caldatia.module.me.bean.MyVideoObject
import com.caldatia.funny.caldatia.module.me.interfaces.ItemClick
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.PermissionUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.RoundImageView
import com.hotlive.echat.R

//我上传的视频
class MyVideoAdapter(private var mContext :Context ,private var myVideoList :  MutableList<MyVideoObject>,
                     private var itemClick: ItemClick) :  RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Value 0 also matches what the base Adapter.getItemViewType returns, so items whose position
     * field is neither 0 nor 1 fall back to the video layout.
     */
    private var videoViewType = 0
    private val addViewType = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // holder is assigned in both branches, and getItemViewType only ever yields 0 or 1, so it
        // is always set before the return.
        lateinit var holder: RecyclerView.ViewHolder
        when(viewType){
            videoViewType -> {
                val myVideoView= LayoutInflater.from(mContext).inflate(R.layout.item_my_video, parent, false)
                 holder= MyViewHolder(myVideoView)
                // The listener is attached once, when the view is created, and reads the tag that
                // bindMyVideoViewHolder refreshes on every bind, so a recycled view reports its
                // current index.
                myVideoView.setOnClickListener(ItemClickListener())
            }
            addViewType -> {
                val addView= LayoutInflater.from(mContext).inflate(R.layout.item_add_video, parent, false)
                holder= AddVideoViewHolder(addView)
            }
        }

        return holder
    }




    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

         when(getItemViewType(position)){
            videoViewType -> {
                holder as MyViewHolder
                bindMyVideoViewHolder(holder, position)
            }
            addViewType -> {
                holder as AddVideoViewHolder
                bindAddViewHolder(holder, position)
            }
        }


    }

    override fun getItemCount(): Int {
        return  myVideoList.size
    }



    /**
     * Removes the item from the backing list and animates the removal. Rows after it shift down by
     * one index and are rebound, so their position tags follow.
     */
    private fun  removeItem(position: Int){
        myVideoList.removeAt(position)
       notifyItemRemoved(position)
        // Example: with 5 items, removing index 1 leaves 4, so indices 1 to 3 (three rows) are
        // rebound and their tags are updated.
        notifyItemRangeChanged(position, myVideoList.size - position)
    }

    //如果是显示设备自增加的图标
    private fun bindAddViewHolder(holder: AddVideoViewHolder, position: Int) {
        holder.ly_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // When the check fails, nothing happens here. mContext must be a BaseActivity,
                // because it is cast to one for the start call.
                if(PermissionUtils.checkCameraPermission(mContext)){
                    VideoRecordActivity.start(mContext as BaseActivity,false)
                }

            }

        })

    }


    private fun bindMyVideoViewHolder(holder: MyViewHolder, position: Int) {
        // ItemClickListener reads this tag to learn which index was tapped.
        holder.itemView.tag= position
        val myVideo = myVideoList[position]
        setStatusVisibility(holder, myVideo)

        //加载视频的图片
        Glide.with(mContext)
                .load(myVideo.imgUrl)
                .into(holder.img_url)
        holder.tv_videoTitle.setText(myVideo.title)
        holder.tv_hours.setText(myVideo.createTime)
        holder.tv_thumbUp.setText(myVideo.support.toString())
        holder.tv_see.setText(myVideo.watchNumber.toString())
        // The close button reads the holder's position at click time and hands it to the delete
        // dialog.
        holder.img_close.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // adapterPosition is read when the click happens, so the index stays correct after
                // earlier removals have shifted the rows.
                showDeleteDialog(holder.adapterPosition)

            }
        })
    }

    private fun setStatusVisibility(holder: MyViewHolder, myVideo: MyVideoObject) {
        // Reset first, so a recycled row shows only the labels of its own status.
        //提交审核
        holder.tv_review.setVisibility(View.INVISIBLE)
        //已拒绝
        holder.tv_refuse.setVisibility(View.INVISIBLE)
        //已发布,并且付费
        holder.ly_gold.setVisibility(View.INVISIBLE)
        //已发布，并且免费
        holder.tv_free.setVisibility(View.INVISIBLE)
        // For a status other than 1, 2 or 3, all four labels stay INVISIBLE and keep their space.
        // With status 2 and a type other than 1 or 2, only the gold and free labels stay
        // INVISIBLE. Example: status 2, type 2, price 30 shows the gold block with the text 30.
        when(myVideo.status){
            //审核中
        1->{
            holder.tv_review.setVisibility(View.VISIBLE)
            holder.tv_refuse.setVisibility(View.GONE)
            holder.ly_gold.setVisibility(View.GONE)
            holder.tv_free.setVisibility(View.GONE)
            }

            //已发布
       2->{
            holder.tv_review.setVisibility(View.GONE)
            holder.tv_refuse.setVisibility(View.GONE)
           if (myVideo.type == 1) {
               holder.ly_gold.setVisibility(View.GONE)
               holder.tv_free.setVisibility(View.VISIBLE)
           } else if (myVideo.type == 2) {
               holder.ly_gold.setVisibility(View.VISIBLE)
               holder.tv_free.setVisibility(View.GONE)
               holder.tv_gold.setText(myVideo.price.toString())
           }
            }
            //已拒绝
        3->{
            holder.tv_review.setVisibility(View.GONE)
            holder.tv_refuse.setVisibility(View.VISIBLE)
            holder.ly_gold.setVisibility(View.GONE)
            holder.tv_free.setVisibility(View.GONE)


            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // The layout is chosen from the item's own position field, not from the adapter index.
        if(myVideoList[position].position == videoViewType){
            return videoViewType
        }else if(myVideoList[position].position== addViewType){
            return addViewType
        }
        return super.getItemViewType(position)
    }

    /**
     * Views are looked up once, when the holder is created, and reused on every bind.
     */
    internal inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //视频的截图
        var img_url=  itemView!!.findViewById<RoundImageView>(R.id.img_url)
        //查看
        var tv_review=  itemView!!.findViewById<TextView>(R.id.tv_review)
        //已拒绝
        var tv_refuse=  itemView!!.findViewById<TextView>(R.id.tv_refuse)
        //钻石
        var ly_gold=  itemView!!.findViewById<LinearLayout>(R.id.ly_gold)
        //钻石数
        var tv_gold=  itemView!!.findViewById<TextView>(R.id.tv_gold)
        //免费
        var tv_free=  itemView!!.findViewById<TextView>(R.id.tv_free)
        //关闭按钮
        var img_close=  itemView!!.findViewById<ImageView>(R.id.img_close)

        //视频标题
        var tv_videoTitle=  itemView!!.findViewById<TextView>(R.id.tv_videoTitle)
        //注册名称，或者几小时之前
        var tv_hours=  itemView!!.findViewById<TextView>(R.id.tv_hours)
        //点赞
        var tv_thumbUp=  itemView!!.findViewById<TextView>(R.id.tv_thumbUp)
        //视频浏览量
        var tv_see = itemView!!.findViewById<TextView>(R.id.tv_see)

    }

    internal inner class AddVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ly_add = itemView!!.findViewById<LinearLayout>(R.id.ly_add)
    }

    /**
     * Builds a fresh dialog on each tap. The index passed in is captured at that moment and used
     * when the user confirms.
     */
    private fun showDeleteDialog(position: Int) {
        val alertDialog = Dialog(mContext)
        val windowView = LayoutInflater.from(mContext).inflate(R.layout.alert_name, null)

        // 定义Dialog布局和参数
        val params: WindowManager.LayoutParams?
        val dialogWindow: Window? =   alertDialog.window
        params= WindowManager.LayoutParams()
        // The window's current attributes are copied first so that only the width and height
        // change.
        params.copyFrom(dialogWindow!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Must run before setContentView, because Android refuses window features requested after
        // content has been added.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(windowView)
        setupDeleteDialog(windowView, alertDialog, position)
        alertDialog.show()
        // The full-width parameters are written back only after show() has been called.
        dialogWindow.attributes.copyFrom(params)

    }

    //删除视频的dialog
    private fun setupDeleteDialog(windowView: View, alertDialog: Dialog, position: Int) {
        val imgDismiss = windowView.findViewById<ImageView>(R.id.img_dismiss)
        //输入框的父布局
        val lyEdtName = windowView.findViewById<LinearLayout>(R.id.ly_edtName)
        val tvCancel = windowView.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = windowView.findViewById<TextView>(R.id.tv_confirm)
        val tvTip = windowView.findViewById<TextView>(R.id.tv_tip)

        //隐藏输入框
        lyEdtName.setVisibility(View.GONE)
        tvTip.setText(R.string.tip7)


        // The dismiss icon and the cancel text only close the dialog; the list and the server are
        // left unchanged.
        imgDismiss.setOnClickListener(DismissClickListener(alertDialog))


        tvCancel.setOnClickListener(CancelClickListener(alertDialog))

        // The dialog closes at once. The delete request then sends the user id, token, login mode,
        // MAC and the id of the video at the captured index.
        tvConfirm.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                alertDialog.dismiss()
                MeRepository.deleteMyVideo(AppPreferences.getUserId(mContext),
                        AppPreferences.getToken(mContext), AppConfig.loginMode,
                        AppPreferences.getMac(mContext), myVideoList[position].id, object : ApiCallback<Boolean>() {
                    // On a network or service error only a toast is shown, and the list keeps the
                    // item.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtils.showLongToast(mContext.getString(R.string.network_or_service_error))
                    }

                    override fun onSuccess(isSuccess: Boolean) {

                        // A false result leaves the list unchanged; only true removes the row
                        // locally.
                        if (isSuccess) {
                            ToastUtils.showLongToast(mContext.getString(R.string.delete_success))
                            removeItem(position)

                        } else {
                            ToastUtils.showLongToast(mContext.getString(R.string.delete_failed))
                        }
                    }
                })
            }
        })
    }

    /**
     * Forwards the tapped view and the index stored in its tag to the ItemClick supplied at
     * construction.
     */
    inner class ItemClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val position = v!!.tag as Int
            if (itemClick != null) {
                itemClick!!.onItemClick(v,position)
            }

        }
    }

}
