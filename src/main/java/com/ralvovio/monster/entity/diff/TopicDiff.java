/*
 * Compares topics by id alone, for both identity and contents.
 */
package com.ralvovio.monster.entity.diff;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.ralvovio.monster.entity.index.Topic;

public class TopicDiff extends DiffUtil.ItemCallback<Topic> {

    @Override
    public boolean areItemsTheSame(@NonNull Topic old, @NonNull Topic newT) {
        return old.getId() == newT.getId();
    }

    @Override
    public boolean areContentsTheSame(@NonNull Topic old, @NonNull Topic newT) {
        // This is the same check as above, so a kept topic is never reported as changed.
        return old.getId() == newT.getId();
    }
}
