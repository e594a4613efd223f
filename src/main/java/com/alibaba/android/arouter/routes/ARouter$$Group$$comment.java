/*
 * Registers "/comment/page" for CommentPage in group "comment", with one declared parameter
 * "content" of type code 9.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.dynamic.CommentPage;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$comment implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group string "comment" equals both the path's first segment and the key under which
    // ARouter$$Root$$app maps this class.
    atlas.put("/comment/page", RouteMeta.build(RouteType.ACTIVITY, CommentPage.class, "/comment/page", "comment", new HashMap<String, Integer>() {{put("content", 9); }}, -1, -2147483648));
  }
}
