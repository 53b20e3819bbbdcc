/*
 * Holds one push message's type, payload, description, server name, method name and headers, with
 * value equality over all six fields and a matching hash code.
 */
package com.bi.baseapi.user

class PushMessage(
        private val messageType: Int,
        private val data: String,
        private val desc: String,
        private val serverName: String,
        private val methodName: String,
        private val headers: Map<String, String>
) {
    override fun equals(other: Any?): Boolean {
        if (this === (other)) return true
        if (other !is PushMessage) return false

        if (messageType != other.messageType) return false
        if (data != other.data) return false
        if (desc != other.desc) return false
        if (serverName != other.serverName) return false
        if (methodName != other.methodName) return false
        if (headers != other.headers) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from messageType and folds in each later field with the multiplier 31, so
        // messages that are equal by equals also hash alike; Int overflow just wraps around.
        var result = messageType
        result = 31 * result + data.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + serverName.hashCode()
        result = 31 * result + methodName.hashCode()
        result = 31 * result + headers.hashCode()
        return result
    }

    override fun toString(): String {
        // The payload and headers appear in full in this text.
        return "PushMessage(messageType=$messageType, data=$data, desc=$desc, serverName=$serverName, methodName=$methodName, headers=$headers)"
    }
}
