package com.caldatia.funny.caldatia.module.me.activity

import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 会员中心
 */
class MemberCenterActivity : BaseActivity()
