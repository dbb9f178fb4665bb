/*
 * Immutable chat line: sender name, text, and whether the anchor sent it.
 */
package com.caldatia.funny.caldatia.module.live.bean

class ChatMessage(val name: String, val message: String, val isAnchor: Boolean)
