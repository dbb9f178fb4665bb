/*
 * A live-session message holds a message id, a type code, text content and a sender. The gift
 * constructor reuses status, payload and version to carry gift data, and because their setters are
 * private, only that constructor can change them. The companion exposes codes 1002 to 1016 through
 * public names, internal getters or both.
 */
package com.caldatia.funny.caldatia.module.messaging

class MessageCodes() {

    /**
     * Neither constructor sets senderId, so reading it before it is assigned throws.
     */
    lateinit var senderId: String
    public var messageType: Int = 0
    public var content: String = ""
    public var messageId = 0
    /**
     * These defaults (-1, "" and 1) remain for every message not built with the gift constructor.
     */
    public var status: Int = -1
        private set
    public var payload = ""
        private set
    public var version = 1
        private set
    public var extraMessage: String = ""
    /** The selected flag of a gift event. */
    public var extra = false

    /**
     * This delegates to the primary constructor, so every field except messageId keeps its
     * default.
     */
    constructor(msgId: Int) : this() {
        messageId = msgId
    }

    /**
     * A gift event: the gift's id, image URL and the count to add.
     */
    constructor(msgId: Int, giftId: Int, giftUrl: String, count: Int) : this(msgId) {
        // For example, MessageCodes(1004, 7, url, 3) gives messageId 1004, status 7, payload url
        // and version 3.
        status = giftId
        payload = giftUrl
        version = count
    }

    companion object {
        private val USER_OFFLINE = 1002
        private val CHAT_MESSAGE = 1003
        private val GIFT_SEND = 1004
        private val LIVE_FINISH = 1005
        private val LINK_CLOSE = 1006
        private val LINK_SUCCESS = 1007
        private val GIFT_RECEIVE = 1008
        private val LIVE_CLOSE = 1009
        private val CHAT_SEND = 1010
        private val AUDIENCE_JOIN = 1011
        private val ANCHOR_JOIN = 1012
        private val MESSAGE_CODE_1013 = 1013
        private val MESSAGE_CODE_1014 = 1014
        private val MESSAGE_CODE_1015 = 1015
        private val MESSAGE_CODE_1016 = 1016
        private val MESSAGE_CODE_1017 = 1017

        /** The named codes of the live session's events. */
        val userOffline = USER_OFFLINE
        val chatMessage = CHAT_MESSAGE
        val giftSend = GIFT_SEND
        val liveFinish = LIVE_FINISH
        val linkClose = LINK_CLOSE
        val linkSuccess = LINK_SUCCESS
        val giftReceive = GIFT_RECEIVE
        val liveClose = LIVE_CLOSE
        val chatSend = CHAT_SEND
        val audienceJoin = AUDIENCE_JOIN
        val anchorJoin = ANCHOR_JOIN

        /**
         * These getters return the same values as the public names where one exists;
         * messageCode1012, for example, equals anchorJoin. Codes 1013 to 1016 have no public name
         * and are reachable only here, from within the module.
         */
        internal val messageCode1016: Int
            get() = MESSAGE_CODE_1016

        internal val messageCode1015: Int
            get() = MESSAGE_CODE_1015

        internal val messageCode1014: Int
            get() = MESSAGE_CODE_1014

        internal val messageCode1013: Int
            get() = MESSAGE_CODE_1013

        internal val messageCode1012: Int
            get() = ANCHOR_JOIN

        internal val messageCode1010: Int
            get() = CHAT_SEND

        internal val messageCode1009: Int
            get() = LIVE_CLOSE

        internal val messageCode1008: Int
            get() = GIFT_RECEIVE

        internal val messageCode1007: Int
            get() = LINK_SUCCESS

        internal val messageCode1006: Int
            get() = LINK_CLOSE

        internal val messageCode1005: Int
            get() = LIVE_FINISH

        internal val messageCode1004: Int
            get() = GIFT_SEND

        internal val messageCode1002: Int
            get() = USER_OFFLINE
    }

}
