package com.ralvovio.monster.entity.diff;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.ralvovio.monster.entity.multientity.MultiDynamicEntity;

public class DiffUtilDynamic extends DiffUtil.ItemCallback<MultiDynamicEntity> {

    @Override
    public boolean areItemsTheSame(@NonNull MultiDynamicEntity oldItem, @NonNull MultiDynamicEntity newItem) {
        // An entry with no dynamic on either side, or with topics on either side, always counts as
        // the same item. Otherwise the dynamic ids must match.
        return oldItem.getDynamic() == null || newItem.getDynamic() == null || oldItem.getTopics() != null || newItem.getTopics() != null || oldItem.getDynamic().getId() ==  newItem.getDynamic().getId();
    }

    @Override
    public boolean areContentsTheSame(@NonNull MultiDynamicEntity oldItem, @NonNull MultiDynamicEntity newItem) {
        // && binds tighter than ||, so the same shortcuts apply first. After that, id, comment
        // count and like count must all match.
        return oldItem.getDynamic() == null || newItem.getDynamic() == null || oldItem.getTopics() != null || newItem.getTopics() != null || oldItem.getDynamic().getId() ==  newItem.getDynamic().getId() && oldItem.getDynamic().getCommentCount() ==  newItem.getDynamic().getCommentCount() && oldItem.getDynamic().getLikeCount() ==  newItem.getDynamic().getLikeCount();
    }

}
