package com.caldatia.funny.caldatia.module.me.activity

import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * 聊天价格
 */
class ChattingPriceActivity : BaseActivity()
