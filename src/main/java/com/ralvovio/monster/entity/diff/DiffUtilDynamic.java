package com.ralvovio.monster.entity.diff;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.ralvovio.monster.entity.multientity.MultiDynamicEntity;

import java.util.Objects;

public class DiffUtilDynamic extends DiffUtil.ItemCallback<MultiDynamicEntity> {

    @Override
    public boolean areItemsTheSame(@NonNull MultiDynamicEntity oldItem, @NonNull MultiDynamicEntity newItem) {
        // Entries without a dynamic (the topics row, an ad) match only an entry of the same kind
        // without one, an ad only its own ad. Otherwise the dynamic ids must match.
        if (oldItem.getDynamic() == null || newItem.getDynamic() == null) return oldItem.getDynamic() == newItem.getDynamic() && (oldItem.getTopics() == null) == (newItem.getTopics() == null) && oldItem.getAdData() == newItem.getAdData();
        return oldItem.getDynamic().getId() ==  newItem.getDynamic().getId();
    }

    @Override
    public boolean areContentsTheSame(@NonNull MultiDynamicEntity oldItem, @NonNull MultiDynamicEntity newItem) {
        // Called only for the same item: the topics row compares its topics; a dynamic its id,
        // comment count and like count.
        if (oldItem.getDynamic() == null) return Objects.equals(oldItem.getTopics(), newItem.getTopics());
        return oldItem.getDynamic().getId() ==  newItem.getDynamic().getId() && oldItem.getDynamic().getCommentCount() ==  newItem.getDynamic().getCommentCount() && oldItem.getDynamic().getLikeCount() ==  newItem.getDynamic().getLikeCount();
    }

}
