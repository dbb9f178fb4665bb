package com.caldatia.funny.caldatia.module.me.activity

import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 选择类型
 */
class SelectTypeActivity : BaseActivity()
