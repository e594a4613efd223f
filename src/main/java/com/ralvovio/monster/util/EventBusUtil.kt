/*
 * Posts the given User to the default EventBus, so every registered subscriber for User events
 * receives it.
 */
package com.ralvovio.monster.util

import com.ralvovio.monster.entity.user.User

import org.greenrobot.eventbus.EventBus

/**
 * 发送EventBus的工具
 */
class EventBusUtil {

    companion object {
        /**
         * 更新用户的信息然后发送出去
         */
        fun updateUser(user: User) {
            EventBus.getDefault().post(user)
        }
    }

}
