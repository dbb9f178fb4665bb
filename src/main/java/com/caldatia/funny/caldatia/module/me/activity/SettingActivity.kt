package com.caldatia.funny.caldatia.module.me.activity

import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 设置
 */
class SettingActivity : BaseActivity()
