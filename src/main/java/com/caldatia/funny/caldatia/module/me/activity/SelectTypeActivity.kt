/*
 * Lets the user choose items of one kind, picked by the KIND extra, which holds one of
 * PersonalDetailsActivity's request codes. The kinds are hobbies, own character types and liked
 * character types. onCreate loads the options for that kind into KindSelectAdapter. save sends the
 * selected ids, and only on a true reply does it store the names locally and hand them back to the
 * caller before closing. The same kind value chooses the title, the load call, the save call and
 * which LoginAccount column is written.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.me.adapter.KindSelectAdapter
import com.caldatia.funny.caldatia.module.me.api.MeRepository
import com.caldatia.funny.caldatia.module.me.bean.SelectTypeContent
import com.caldatia.funny.caldatia.module.sqlites.DbManager
import com.caldatia.funny.caldatia.module.sqlites.beans.LoginAccount
import com.caldatia.funny.caldatia.module.sqlites.beans.LoginAccountDao
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R

/**
 * 选择类型：up to three hobbies ("KIND" 1314), own character types (1315) or liked character types
 * (1316). Saving sends the ids, keeps the names in the user's LoginAccount row, and returns them
 * comma-joined as "selectType".
 */
class SelectTypeActivity : BaseActivity() {

    /**
     * Stays the hobby code when the intent carries no KIND extra.
     */
    private var kind = PersonalDetailsActivity.interestRequestCode
    private val kindList = ArrayList<SelectTypeContent>()
    private lateinit var adapter: KindSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_type)
        setTransparentStatusBar()
        applyStatusBarHeight(findViewById(R.id.view))
        kind = intent.getIntExtra("KIND", kind)
        // Any kind other than the two named codes is treated as the liked type, here and in save
        // and storeNames.
        findViewById<TextView>(R.id.tv_title).setText(when (kind) {
            PersonalDetailsActivity.interestRequestCode -> R.string.me_interest
            PersonalDetailsActivity.typeRequestCode -> R.string.me_your_type
            else -> R.string.me_love
        })
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_save).setOnClickListener { save() }
        adapter = KindSelectAdapter(this, kindList)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        val listener = object : ApiCallback<List<SelectTypeContent>>() {
            override fun onSuccess(data: List<SelectTypeContent>) {
                kindList.addAll(data)
                adapter.refresh()
            }

            override fun onError(e: Throwable) {
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            }
        }
        // Both character kinds share one option list; they differ only in the belong_id sent on
        // save.
        if (kind == PersonalDetailsActivity.interestRequestCode) {
            MeRepository.getAllUserHobby(listener)
        } else {
            MeRepository.getAllCharacterType(listener)
        }
    }

    private fun save() {
        val selected = adapter.getSelectedItems()
        // Ids and names follow the same selection order, so entry n of one string matches entry n
        // of the other, e.g. ids "3,7" with names "Music,Film".
        val ids = selected.joinToString(",") { it.id.toString() }
        // An empty hobby name falls back to the type name, so each item gives one name whichever
        // list it came from.
        val names = selected.joinToString(",") { if (it.hobbyName.isEmpty()) it.typeName else it.hobbyName }
        val listener = object : ApiCallback<Boolean>() {
            override fun onSuccess(data: Boolean) {
                // A false reply keeps the screen open with nothing stored or returned.
                if (!data) {
                    ToastUtils.showLongToast(getString(R.string.me_save_failed))
                    return
                }
                storeNames(names)
                // The caller reads the comma-joined names from the selectType extra.
                setResult(RESULT_OK, Intent().putExtra("selectType", names))
                finish()
            }

            override fun onError(e: Throwable) {
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            }
        }
        when (kind) {
            PersonalDetailsActivity.interestRequestCode -> MeRepository.saveInterest(ids, listener)
            // belong_id 1: the user's own type, 2: the type the user likes.
            PersonalDetailsActivity.typeRequestCode -> MeRepository.saveMyType(ids, 1, listener)
            else -> MeRepository.saveMyType(ids, 2, listener)
        }
    }

    /** The user's row, made on the first save, holds the three comma-joined name lists. */
    private fun storeNames(names: String) {
        val dao = DbManager.getDaoSession().loginAccountDao
        // Looks up the row for the current user id; when there is none, a new LoginAccount is
        // built with a null key and empty strings for the name lists.
        val account = dao.queryBuilder()
            .where(LoginAccountDao.Properties.UserId.eq(AppConfig.userId))
            .unique() ?: LoginAccount(null, AppConfig.userId, "", "", "")
        // Only the column for this kind changes; the other two lists keep their stored values.
        when (kind) {
            PersonalDetailsActivity.interestRequestCode -> account.hobbyList = names
            PersonalDetailsActivity.typeRequestCode -> account.myTypeList = names
            else -> account.otherTypeList = names
        }
        // insertOrReplace writes either the new row or the updated existing one in one call.
        dao.insertOrReplace(account)
    }
}
