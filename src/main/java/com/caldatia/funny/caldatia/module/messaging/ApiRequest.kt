/*
 * Describes one configurable API call keyed by a function id, with optional path, header and body
 * strings and an enabled flag.
 */
package com.caldatia.funny.caldatia.module.messaging

class ApiRequest(val functionId: Int) {

    public var path: String? = null
    public var header: String? = null
    public var body: String? = null
    public var isEnabled: Boolean = false

    companion object {
        private val FUNCTION_ID_UPLOAD_VIDEO = 1001

        public val uploadVideoFunctionId: Int
            get() = FUNCTION_ID_UPLOAD_VIDEO
    }


}
