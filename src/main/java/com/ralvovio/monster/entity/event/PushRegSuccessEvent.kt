/*
 * Immutable value pairing a phone String with a regId String.
 */
package com.ralvovio.monster.entity.event

data class PushRegSuccessEvent(val phone: String, val regId: String) {
    companion object {
        /**
         * A plain val without const or JvmField, so Java code reads it through a getter on
         * Companion.
         */
        val XIAO_MI = "xiaomi"
    }
}
