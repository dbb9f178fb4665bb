/*
 * Lets the user pick a country from a list fetched for the language id stored in AppPreferences,
 * and hands the choice back to the activity that opened this screen. The list starts empty and is
 * filled when the fetch succeeds. Tapping a row only records it in chosen. Confirm then sets the
 * result, and both confirm and back close the screen.
 */
package com.caldatia.funny.caldatia.module.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.login.adapter.CountryAdapter
import com.caldatia.funny.caldatia.module.login.api.LoginRepository
import com.caldatia.funny.caldatia.module.login.bean.CountryObject
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.hotlive.echat.R

/**
 * 选择国家页面: lists the countries in the app's language; confirm returns the chosen one as
 * "countryId" (and the whole CountryObject as "country").
 */
class SelectorCountryActivity : BaseActivity() {

    companion object {
        private const val REQUEST_CODE = 1401

        fun getRequestCode(): Int = REQUEST_CODE

        /**
         * Started for a result with REQUEST_CODE, so the caller compares the request code with
         * getRequestCode() in its onActivityResult.
         */
        fun open(activity: Activity) {
            activity.startActivityForResult(Intent(activity, SelectorCountryActivity::class.java), REQUEST_CODE)
        }
    }

    private val countries = mutableListOf<CountryObject>()
    private var chosen: CountryObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selector_country)
        val adapter = CountryAdapter(countries)
        // A tap only stores the row; nothing is returned until confirm is pressed, and a later tap
        // replaces the earlier choice.
        adapter.setOnItemClickListener { _, pos -> chosen = countries[pos] }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        findViewById<View>(R.id.confirm).setOnClickListener {
            // With no row chosen, finish runs without setResult, so the caller gets Android's
            // default RESULT_CANCELED and no extras.
            chosen?.let { setResult(RESULT_OK, Intent().putExtra("countryId", it.id).putExtra("country", it)) }
            finish()
        }
        // The adapter holds the same countries list, so addAll followed by notifyDataSetChanged
        // shows the rows; only success is handled here, and otherwise the list stays empty.
        LoginRepository.fetchCountries(AppPreferences.getCountryLanguageId(this), object : ApiCallback<List<CountryObject>>() {
            override fun onSuccess(data: List<CountryObject>) {
                countries.addAll(data)
                adapter.notifyDataSetChanged()
            }
        })
    }
}
