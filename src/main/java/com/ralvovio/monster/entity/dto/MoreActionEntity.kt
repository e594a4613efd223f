/*
 * Immutable value holding three strings: type, action type and action name.
 */
package com.ralvovio.monster.entity.dto

data class MoreActionEntity(val type: String, val actionType: String, val actionName: String)
