/*
 * Plain holder of an index, a label and a hint, with no Gson annotations.
 */
package com.caldatia.funny.caldatia.module.live.bean

class OptionItem {
    var index = 0
    var label: String = ""
    var hint: String = ""
}
