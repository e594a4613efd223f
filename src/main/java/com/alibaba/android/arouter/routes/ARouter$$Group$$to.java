/*
 * Registers the "/to/publish" route for PublishPage in group "to", declaring one parameter
 * "content" with type code 9.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.publish.PublishPage;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$to implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Here "content" has code 9 while "/html/page" gives a parameter of the same name code 8; each
    // declaration applies only to its own route.
    atlas.put("/to/publish", RouteMeta.build(RouteType.ACTIVITY, PublishPage.class, "/to/publish", "to", new HashMap<String, Integer>() {{put("content", 9); }}, -1, -2147483648));
  }
}
