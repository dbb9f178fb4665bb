package com.caldatia.funny.caldatia.module.me.activity

import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 我的视频
 */
class MyVideoActivity : BaseActivity()
