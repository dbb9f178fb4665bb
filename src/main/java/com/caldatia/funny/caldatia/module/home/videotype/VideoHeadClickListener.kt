/*
 * Opens the profile screen of a video's uploader when its avatar is tapped, using vuserId from the
 * VideoInfo captured at bind time.
 */
package com.caldatia.funny.caldatia.module.home.videotype

import android.view.View
import com.caldatia.funny.caldatia.module.home.bean.VideoInfo
import com.caldatia.funny.caldatia.module.main.activity.OthersInformationActivity
import com.caldatia.funny.caldatia.widget.headers.ViewHolder

internal class VideoHeadClickListener(private val holder: ViewHolder, private val videoInfo: VideoInfo) : View.OnClickListener {

    override fun onClick(v: View?) {
        OthersInformationActivity.start(holder.mContext, videoInfo.vuserId)
    }
}
