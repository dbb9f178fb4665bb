/*
 * Holds one hobby name read from JSON, as listed in UserDetailObject.hobbyList, and only
 * deserialization or the class itself can set it.
 */
package com.caldatia.funny.caldatia.module.main.bean

import com.google.gson.annotations.SerializedName

class HobbyObject {
    @SerializedName("hobby_name")
    var hobbyName: String? = null
        private set

}
