/*
 * Describes one image and orders images by index alone, so the default of -1 sorts before any
 * non-negative index. The index is marked transient, so serializers skip it.
 */
package com.ralvovio.monster.entity

data class ImageEntity constructor(
    val id:Long, val path:String,
    val imageResources:Int, val type:String, val width:Int, val height:Int,
    val format:String, var noSavePicture:Boolean, @Transient var index:Int = -1) : Comparable<ImageEntity> {
    override fun compareTo(other: ImageEntity): Int {
        return index.compareTo(other.index)
    }
}
