/*
 * Lets a list diff keep a comment row when its id matches, and rebind it only when its like count
 * changes.
 */
package com.ralvovio.monster.entity.diff;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.ralvovio.monster.entity.dynamic.Comment;

public class CommentDiffUtil extends DiffUtil.ItemCallback<Comment> {

    @Override
    public boolean areItemsTheSame(@NonNull Comment oldItem, @NonNull Comment newItem) {
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public boolean areContentsTheSame(@NonNull Comment oldItem, @NonNull Comment newItem) {
        // A change to other fields alone does not redraw the row.
        return oldItem.getLikeCount() == newItem.getLikeCount();
    }
}
