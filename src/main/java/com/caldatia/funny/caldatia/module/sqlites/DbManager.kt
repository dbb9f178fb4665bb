package com.caldatia.funny.caldatia.module.sqlites

import android.content.Context
import com.caldatia.funny.caldatia.module.sqlites.beans.DaoMaster
import com.caldatia.funny.caldatia.module.sqlites.beans.DaoSession

/**
 * Opens the app's greenDAO database. init runs once at start (SplashActivity); getDaoSession then
 * hands out the one session the screens share.
 */
object DbManager {

    private const val DB_NAME = "funny_chat.db"

    private lateinit var session: DaoSession

    fun init(context: Context) {
        val helper = DaoMaster.DevOpenHelper(context.applicationContext, DB_NAME)
        session = DaoMaster(helper.writableDb).newSession()
    }

    /**
     * Throws UninitializedPropertyAccessException before init has run.
     */
    fun getDaoSession(): DaoSession {
        return session
    }
}
