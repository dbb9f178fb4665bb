/*
 * Label with its tag list; both start null and stay publicly settable.
 */
package com.caldatia.funny.caldatia.module.me.bean

class TagGroup {
    var label: String? = null
    var tags: List<String>? = null
}
