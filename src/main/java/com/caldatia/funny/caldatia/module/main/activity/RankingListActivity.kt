/*
 * Shows one ranking at a time, chosen by tabs built from the rank_types string array. The tab at
 * index i loads type i + 1. selectType records the type, marks its tab and requests the list, and
 * answers for a type the user has already left are dropped. showRanks splits each list into two
 * parts. The first three entries are built as header views through topAdapter's holder methods,
 * and the rest go to the RecyclerView through rankAdapter.
 */
package com.caldatia.funny.caldatia.module.main.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.main.adapter.RankAdapter
import com.caldatia.funny.caldatia.module.main.api.MainApi
import com.caldatia.funny.caldatia.module.main.bean.RankingObject
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R

/**
 * 排行榜
 */
class RankingListActivity : BaseActivity() {

    companion object {
        const val TAG = "RankingListActivity"

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, RankingListActivity::class.java))
        }
    }

    private lateinit var typeViews: List<TextView>
    private lateinit var topLayout: LinearLayout

    // RankAdapter numbers its rows from 4: ranks 1 to 3 head the screen, the rest are listed.
    private val topRanks = ArrayList<RankingObject>()
    private val ranks = ArrayList<RankingObject>()
    /**
     * topAdapter is never attached to a RecyclerView; it only creates and binds the header rows in
     * showRanks.
     */
    private val topAdapter = RankAdapter(topRanks)
    private val rankAdapter = RankAdapter(ranks)
    /**
     * The type that was requested last; the callbacks compare their own type with it before
     * showing data.
     */
    private var rankType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking_list)
        setTransparentStatusBar()
        applyStatusBarHeight(findViewById(R.id.view))
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        topLayout = findViewById(R.id.ll_top)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = rankAdapter

        // One tab a rank type, 1 to 9 in the order of the labels.
        val typeLayout = findViewById<LinearLayout>(R.id.ll_rank_types)
        typeViews = resources.getStringArray(R.array.rank_types).mapIndexed { i, label ->
            val tab = layoutInflater.inflate(R.layout.item_rank_type, typeLayout, false) as TextView
            tab.text = label
            // The label at index 2 loads type 3.
            tab.setOnClickListener { selectType(i + 1) }
            typeLayout.addView(tab)
            tab
        }
        selectType(1)
    }

    private fun selectType(type: Int) {
        rankType = type
        for (i in typeViews.indices) {
            // Tab index i stands for type i + 1, so selecting type 1 marks the first tab.
            typeViews[i].isSelected = i + 1 == type
        }
        MainApi.loadRankingList(type, object : ApiCallback<List<RankingObject>>() {
            override fun onSuccess(data: List<RankingObject>) {
                // An answer for a type the user has left is dropped.
                if (type == rankType) showRanks(data)
            }

            override fun onEmpty() {
                // An empty answer clears both the header and the list.
                if (type == rankType) showRanks(emptyList())
            }

            override fun onError(e: Throwable) {
                // On error the earlier ranks stay on screen while the new tab is already marked
                // selected.
                e.printStackTrace()
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            }
        })
    }

    private fun showRanks(data: List<RankingObject>) {
        topRanks.clear()
        // With 10 entries, 3 go to the header and 7 to the list; with 2 entries, both go to the
        // header and the list is empty.
        topRanks.addAll(data.take(3))
        ranks.clear()
        ranks.addAll(data.drop(3))
        // The type is set on both adapters before any row is bound.
        topAdapter.setRankType(rankType)
        rankAdapter.setRankType(rankType)
        // The header rows are cleared on every call, so views from the previous type do not pile
        // up.
        topLayout.removeAllViews()
        for (i in topRanks.indices) {
            val holder = topAdapter.createItemHolder(topLayout, 0)
            topAdapter.bindItem(holder, i)
            // The rank label is overwritten with the 1-based position, so the header reads 1, 2,
            // 3.
            holder.setText(R.id.tv_rank, "" + (i + 1))
            topLayout.addView(holder.convertView)
        }
    }
}
