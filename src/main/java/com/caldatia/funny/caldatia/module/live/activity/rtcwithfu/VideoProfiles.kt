package com.caldatia.funny.caldatia.module.live.activity.rtcwithfu

/**
 * The video sizes (width, height) a live session can send; AppPreferences.getProfileIndex picks
 * one, and entry 4 (640 x 360) is the fallback.
 */
object VideoProfiles {
    val profiles = listOf(
            Pair(160, 120),
            Pair(320, 180),
            Pair(320, 240),
            Pair(424, 240),
            Pair(640, 360),
            Pair(640, 480),
            Pair(1280, 720)
    )
}
