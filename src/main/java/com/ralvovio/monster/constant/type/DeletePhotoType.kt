/*
 * Names the two string tags that tell a photo deletion whether it targets the card background or
 * the card photo wall.
 */
package com.ralvovio.monster.constant.type

interface DeletePhotoType {
    companion object{
        /**
         * 名片背景
         * */
        val DELETE_PHOTO_2_CARD_BACKGROUND = "photo_2_card_background"
        /**
         * 照片墙
         * */
        val DELETE_PHOTO_2_CARD_PHOTO_WALL = "photo_2_card_photo_wall"
    }
}
