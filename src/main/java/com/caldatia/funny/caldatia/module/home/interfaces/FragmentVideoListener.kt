/*
 * Declares the click callbacks that a home video screen forwards to its host: live items with
 * their position and index, short-video items, video categories, and the two "more" entries for
 * the live and free lists.
 */
package com.caldatia.funny.caldatia.module.home.interfaces

import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.home.bean.VideoInfo
import com.caldatia.funny.caldatia.module.home.bean.VideoTypeObject

interface FragmentVideoListener {
    /**
     * 直播条目点击事件
     */
    fun onClickLiveItem(position: Int, index: Int, liveObject: LiveObject)

    /**
     * 短视频条目点击事件
     * @param index
     */
    fun onClickVideoItem(index: Int, videoInfo: VideoInfo)

    /**
     * 短视频分类点击事件
     */
    fun onClickVideoTypeItem(videoTypeObject: VideoTypeObject)

    /**
     * 直播更多点击事件
     */
    fun onClickLiveMore()

    /**
     * 免费列表更多点击事件
     */
    fun onClickFreeMore()
}
