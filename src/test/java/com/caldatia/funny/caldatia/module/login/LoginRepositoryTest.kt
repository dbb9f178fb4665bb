/*
 * Calls LoginRepository directly, with no screen, and checks both what reaches the callback and
 * which forms BackendServer recorded. Each call is followed by AppRun.settle, so its callback has
 * run before the next request and the results stay in call order.
 */
package com.caldatia.funny.caldatia.module.login

import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.module.login.api.LoginRepository
import com.caldatia.funny.caldatia.module.login.bean.CountryObject
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's requests go, through the echat.baseUrl setting, to the backend stand-in and its data. */
@RunWith(RobolectricTestRunner::class)
class LoginRepositoryTest {

    @Before
    fun backend() = AppRun.backend()

    @Test
    fun fetchCountriesBringsTheCountriesOfTheDataFile() {
        var countries: List<CountryObject>? = null

        // 2 is passed as the language id and is expected back unchanged as language_id in the
        // recorded form.
        LoginRepository.fetchCountries(2, object : ApiCallback<List<CountryObject>>() {
            override fun onSuccess(data: List<CountryObject>) {
                countries = data
            }
        })
        AppRun.settle()

        assertEquals(listOf("United States", "United Kingdom"), countries?.map { it.countryName })
        // single also fails if the fetch made a second request.
        assertEquals("findAllCountry", BackendServer.forms().single()["keyword"])
        assertEquals("2", BackendServer.forms().single()["language_id"])
    }

    @Test
    fun aPasswordChangesWithTheOldOneAndIsRecoveredWithACode() {
        val results = mutableListOf<String>()
        val callback = object : ApiCallback<String>() {
            override fun onSuccess(data: String) {
                results.add("ok")
            }

            override fun onFailure(message: String?) {
                results.add("refused")
            }
        }
        // The old password "wrong" is refused and "secret1" accepted; then code 000000 is refused
        // and 246810 accepted, giving the four results asserted below in that order.
        LoginRepository.updatePassword("5550100", "1", "new1", "new1", "wrong", callback)
        AppRun.settle()
        LoginRepository.updatePassword("5550100", "1", "new1", "new1", "secret1", callback)
        AppRun.settle()
        LoginRepository.findPassword("5550100", "1", "000000", callback)
        AppRun.settle()
        LoginRepository.findPassword("5550100", "1", "246810", callback)
        AppRun.settle()

        assertEquals(listOf("refused", "ok", "refused", "ok"), results)
        // forms()[1] is the second request, the accepted password change.
        assertEquals("register/updatePassword.do", BackendServer.forms()[1]["path"])
    }
}
