package com.caldatia.funny.caldatia.module.live.activity

import com.caldatia.funny.caldatia.module.base.BaseActivity

/**
 * The anchor's screen while waiting for a call; it closes once a call or a room is opened.
 */
class AnchorLiveWaitActivity : BaseActivity()
