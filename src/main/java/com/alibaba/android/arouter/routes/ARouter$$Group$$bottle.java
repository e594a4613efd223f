/*
 * Adds the "/bottle/page" activity route for BottlePage under the group "bottle", declaring a
 * single parameter "user" with type code 9.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.bottle.BottlePage;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$bottle implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Because Map.put replaces an existing key, any later put of "/bottle/page" into the same map
    // would replace this entry.
    atlas.put("/bottle/page", RouteMeta.build(RouteType.ACTIVITY, BottlePage.class, "/bottle/page", "bottle", new HashMap<String, Integer>() {{put("user", 9); }}, -1, -2147483648));
  }
}
