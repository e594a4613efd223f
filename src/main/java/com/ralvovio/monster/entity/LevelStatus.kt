/*
 * Pairs a level string with a color string; both can change.
 */
package com.ralvovio.monster.entity

data class LevelStatus(
    var level:String,
    var color:String
)
