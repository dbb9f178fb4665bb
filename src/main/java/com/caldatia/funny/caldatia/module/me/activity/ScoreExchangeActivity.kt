package com.caldatia.funny.caldatia.module.me.activity

import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 积分兑换
 */
class ScoreExchangeActivity : BaseActivity()
