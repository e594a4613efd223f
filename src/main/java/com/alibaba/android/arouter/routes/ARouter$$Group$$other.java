/*
 * Registers two activity routes in group "other": "/other/dynamic" for OtherDynamicPage, taking
 * "type" and "content" with code 8, and "/other/page" for OtherHomePage, taking "user" with code
 * 9.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.dynamic.OtherDynamicPage;
import com.ralvovio.monster.page.main.OtherHomePage;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$other implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each route builds its own parameter map instance, so changing one route's parameters leaves
    // the other's untouched.
    atlas.put("/other/dynamic", RouteMeta.build(RouteType.ACTIVITY, OtherDynamicPage.class, "/other/dynamic", "other", new HashMap<String, Integer>() {{put("type", 8); put("content", 8); }}, -1, -2147483648));
    // "user" carries code 9 here, the same code the bottle route gives its "user" parameter.
    atlas.put("/other/page", RouteMeta.build(RouteType.ACTIVITY, OtherHomePage.class, "/other/page", "other", new HashMap<String, Integer>() {{put("user", 9); }}, -1, -2147483648));
  }
}
