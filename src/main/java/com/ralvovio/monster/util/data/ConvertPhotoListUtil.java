/*
 * Fills a card's image list from its photos and returns the same card it was given. Each
 * CardPhoto's id, path, width and height go into a network-type ImageEntity, with fixed
 * placeholder values for the other fields.
 */
package com.ralvovio.monster.util.data;

import com.ralvovio.monster.constant.type.ImageType;
import com.ralvovio.monster.entity.ImageEntity;
import com.ralvovio.monster.entity.user.CardPhoto;
import com.ralvovio.monster.entity.user.UserCard;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class ConvertPhotoListUtil {
    public static UserCard convertPhotoList(UserCard userCard) {
        List<ImageEntity> entityList = new ArrayList<>();
        // A null or empty photo list still gets an empty, non-null image list.
        if (userCard.getPhotos() == null || userCard.getPhotos().size() <= 0) {
            userCard.setImageEntities(entityList);
            return userCard;
        }

        for (CardPhoto photo : userCard.getPhotos()) {
            entityList.add(new ImageEntity(photo.getId(), photo.getPath(), -1, ImageType.Companion.getIMAGE_TYPE_NET(), photo.getWidth(), photo.getHeight(), "", false,-1));
        }
        userCard.setImageEntities(entityList);

        return userCard;
    }
}
