package com.caldatia.funny.caldatia.module.messaging

/**
 * The no-arg constructor leaves senderId unset, and reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
class MessageCodes() {

    lateinit var senderId: String
    public var messageType: Int = 0
    public var content: String = ""
    public var messageId = 0
    /**
     * status, payload and version have private setters, so only this class can change them. As
     * shown, they keep -1, "" and 1.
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
     * Sets messageId only; every other field keeps its default.
     */
    constructor(msgId: Int) : this() {
        messageId = msgId
    }

    /**
     * A gift event: the gift's id, image URL and the count to add.
     */
    constructor(msgId: Int, giftId: Int, giftUrl: String, count: Int) : this(msgId) {
        status = giftId
        payload = giftUrl
        version = count
    }

    /**
     * The constants stay private, and the internal getters expose their values within this module
     * only.
     */
    companion object {
        private val MESSAGE_CODE_1002 = 1002
        private val MESSAGE_CODE_1003 = 1003
        private val MESSAGE_CODE_1004 = 1004
        private val MESSAGE_CODE_1005 = 1005
        private val MESSAGE_CODE_1006 = 1006
        private val MESSAGE_CODE_1007 = 1007
        private val MESSAGE_CODE_1008 = 1008
        private val MESSAGE_CODE_1009 = 1009
        private val MESSAGE_CODE_1010 = 1010
        private val MESSAGE_CODE_1011 = 1011
        private val MESSAGE_CODE_1012 = 1012
        private val MESSAGE_CODE_1013 = 1013
        private val MESSAGE_CODE_1014 = 1014
        private val MESSAGE_CODE_1015 = 1015
        private val MESSAGE_CODE_1016 = 1016
        private val MESSAGE_CODE_1017 = 1017

        /** The named codes of the live session's events. */
        val userOffline = MESSAGE_CODE_1002
        val chatMessage = MESSAGE_CODE_1003
        val giftSend = MESSAGE_CODE_1004
        val liveFinish = MESSAGE_CODE_1005
        val linkClose = MESSAGE_CODE_1006
        val linkSuccess = MESSAGE_CODE_1007
        val giftReceive = MESSAGE_CODE_1008
        val liveClose = MESSAGE_CODE_1009
        val chatSend = MESSAGE_CODE_1010
        val audienceJoin = MESSAGE_CODE_1011
        val anchorJoin = MESSAGE_CODE_1012

        internal val messageCode1016: Int
            get() = MESSAGE_CODE_1016

        internal val messageCode1015: Int
            get() = MESSAGE_CODE_1015

        internal val messageCode1014: Int
            get() = MESSAGE_CODE_1014

        internal val messageCode1013: Int
            get() = MESSAGE_CODE_1013

        internal val messageCode1012: Int
            get() = MESSAGE_CODE_1012

        internal val messageCode1010: Int
            get() = MESSAGE_CODE_1010

        internal val messageCode1009: Int
            get() = MESSAGE_CODE_1009

        internal val messageCode1008: Int
            get() = MESSAGE_CODE_1008

        internal val messageCode1007: Int
            get() = MESSAGE_CODE_1007

        internal val messageCode1006: Int
            get() = MESSAGE_CODE_1006

        internal val messageCode1005: Int
            get() = MESSAGE_CODE_1005

        internal val messageCode1004: Int
            get() = MESSAGE_CODE_1004

        internal val messageCode1002: Int
            get() = MESSAGE_CODE_1002
    }

}
