package com.caldatia.funny.caldatia.module.me.activity

import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 我的账户
 */
class AccountActivity : BaseActivity() {

    companion object {
        val TAG: String = AccountActivity::class.java.simpleName
    }
}
