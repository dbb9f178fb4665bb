/*
 * Carries one home list row; VideoTypeDelegate claims rows whose type is 2 and reads only
 * videoTypes.
 */
package com.caldatia.funny.caldatia.module.home.bean

class HomeData {

    companion object

    var type: Int = 3
    var liveObjects: ArrayList<LiveObject>? = null
    var videoTypes: List<VideoTypeObject>? = null
    var detail: VideoInfo? = null
}
