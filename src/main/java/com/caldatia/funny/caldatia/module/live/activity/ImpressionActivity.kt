/*
 * Shows the server's impression tags in a flow layout, marks those whose titles match the tags
 * passed in, and lets taps toggle them. tagList is shared by the adapter and the submit handler:
 * the server reply fills it, taps flip its checked flags, and submit sends the ids of the checked
 * ones.
 */
package com.caldatia.funny.caldatia.module.live.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.live.bean.AnchorTagObject
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.flowlayout.FlowLayout
import com.caldatia.funny.caldatia.widget.flowlayout.TagAdapter
import com.caldatia.funny.caldatia.widget.flowlayout.TagFlowLayout
import com.hotlive.echat.R

/**
 * Adds impression tags to an anchor; tags holds the ones the anchor already has, which start
 * checked. A tap checks or unchecks a tag, and submit sends the checked ones.
 */
class ImpressionActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, anchorId: Int, tags: ArrayList<AnchorTagObject>, type: Int) {
            val intent = Intent(activity, ImpressionActivity::class.java)
            intent.putExtra("anchorId", anchorId)
            intent.putExtra("tags", tags)
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }
    }

    /**
     * Empty until getAnchorTags answers; the adapter holds this same list, so addAll followed by
     * notifyDataChanged shows the tags.
     */
    private val tagList = ArrayList<AnchorTagObject>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_impression)
        // Without the tags extra no tag starts checked.
        val given = intent.getParcelableArrayListExtra<AnchorTagObject>("tags") ?: ArrayList()
        val tagLayout = findViewById<TagFlowLayout>(R.id.tags)
        val adapter = object : TagAdapter<AnchorTagObject>(tagList) {
            override fun getView(parent: FlowLayout, position: Int, t: AnchorTagObject): View {
                val tv = LayoutInflater.from(this@ImpressionActivity).inflate(R.layout.item_tag_tv, parent, false) as TextView
                tv.text = t.title
                // Checked tags take the first background and the others the second; a toggle
                // redraws every tag through notifyDataChanged.
                tv.setBackgroundResource(if (t.checked) R.drawable.drawable_solid_ff5050_corner_20dp
                        else R.drawable.drawable_solid_4e87fa_corner_20dp)
                return tv
            }
        }
        tagLayout.adapter = adapter
        tagLayout.setOnTagClickListener { _, position, _ ->
            tagList[position].checked = !tagList[position].checked
            adapter.notifyDataChanged()
            true
        }
        LiveApi.getAnchorTags(object : ApiCallback<List<AnchorTagObject>>() {
            override fun onSuccess(data: List<AnchorTagObject>) {
                // Matching is by title, not id: a passed tag titled like a server tag checks that
                // server tag, and passed tags missing from the server list are not shown.
                data.forEach { tag -> tag.checked = given.any { it.title == tag.title } }
                // Appended, not replaced, so a second reply would add the tags again.
                tagList.addAll(data)
                adapter.notifyDataChanged()
            }
        })
        findViewById<TextView>(R.id.submit).setOnClickListener {
            // With nothing checked an empty array is sent; a missing anchorId extra sends 0.
            val ids = tagList.filter { it.checked }.map { it.id }.toIntArray()
            LiveApi.addAnchorTag(intent.getIntExtra("anchorId", 0), ids, object : ApiCallback<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    ToastUtils.showLongToast(getString(R.string.add_tag_success))
                    finish()
                }
            })
        }
    }
}
