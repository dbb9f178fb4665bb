/*
 * Gson writes the backing fields directly, so the private setters keep callers read-only while
 * deserialization still fills code, message and data. Any of them missing from the JSON keeps its
 * default of 0 or null.
 */
package com.caldatia.funny.caldatia.retrofits

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 響應數據的簡單封裝(code,message,data)
 */
class ApiResponse<T : Any> : Serializable {

    @SerializedName("code")
    var code: Int = 0
        private set

    @SerializedName("message")
    var message: String? = null
        private set

    @SerializedName("data")
    var data: T? = null
        private set

    override fun toString(): String {
        return "[code]=$code,[nessage]=$message"
    }
}
