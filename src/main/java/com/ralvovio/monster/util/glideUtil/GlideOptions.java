package com.ralvovio.monster.util.glideUtil;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type of this app's typed Glide requests (GlideRequests keeps every default
 * option as a GlideOptions). No extra options are declared.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
