/*
 * Registers "/video/previewvideopage" for PreviewVideoPage under group "video", declaring one
 * parameter "content" with type code 8.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.video.PreviewVideoPage;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$video implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A new route in this group needs only another put here, while a new group also needs its own
    // entry in ARouter$$Root$$app.
    atlas.put("/video/previewvideopage", RouteMeta.build(RouteType.ACTIVITY, PreviewVideoPage.class, "/video/previewvideopage", "video", new HashMap<String, Integer>() {{put("content", 8); }}, -1, -2147483648));
  }
}
