/*
 * Holds the gif and jpg format names as compile-time strings.
 */
package com.ralvovio.monster.constant.type

interface PictureType {
    companion object{
        const val PICTURE_2_GIF : String = "gif"

        const val PICTURE_2_JPG : String = "jpg"

    }
}
