/*
 * Gson type token describing a list of TopicJson for parsing topic JSON.
 */
package com.ralvovio.monster.page.adapter.dynamic.detail

import com.google.gson.reflect.TypeToken
import com.ralvovio.monster.entity.dto.TopicJson

internal class TextAudioTopicListType : TypeToken<List<TopicJson>>()
