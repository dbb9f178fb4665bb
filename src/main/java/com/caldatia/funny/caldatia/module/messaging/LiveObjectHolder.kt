/*
 * A mutable holder for up to three LiveObject entries and an integer state that starts at 1.
 */
package com.caldatia.funny.caldatia.module.messaging

import com.caldatia.funny.caldatia.module.home.bean.LiveObject

class LiveObjectHolder {

    public var state = 1

    var firstLive: LiveObject? = null
    var secondLive: LiveObject? = null
    var thirdLive: LiveObject? = null

    companion object


}
