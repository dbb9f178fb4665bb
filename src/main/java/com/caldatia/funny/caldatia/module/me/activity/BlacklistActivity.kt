package com.caldatia.funny.caldatia.module.me.activity

import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 黑名单
 */
class BlacklistActivity : BaseActivity()
