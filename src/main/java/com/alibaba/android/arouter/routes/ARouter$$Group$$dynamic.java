/*
 * Registers two activity routes in group "dynamic": "/dynamic/detail/page" for DynamicDetailPage
 * and "/dynamic/detailvideopage" for DynamicVideoDetailPage, each declaring the same three
 * parameters.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.dynamic.DynamicDetailPage;
import com.ralvovio.monster.page.dynamic.DynamicVideoDetailPage;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$dynamic implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both routes declare "dynamic" with code 9, "id" with code 4 and "type" with code 8, so a
    // caller can pass the same set of names to either page.
    atlas.put("/dynamic/detail/page", RouteMeta.build(RouteType.ACTIVITY, DynamicDetailPage.class, "/dynamic/detail/page", "dynamic", new HashMap<String, Integer>() {{put("dynamic", 9); put("id", 4); put("type", 8); }}, -1, -2147483648));
    // This path has two segments while the one above has three; only the first segment, "dynamic",
    // decides the group.
    atlas.put("/dynamic/detailvideopage", RouteMeta.build(RouteType.ACTIVITY, DynamicVideoDetailPage.class, "/dynamic/detailvideopage", "dynamic", new HashMap<String, Integer>() {{put("dynamic", 9); put("id", 4); put("type", 8); }}, -1, -2147483648));
  }
}
