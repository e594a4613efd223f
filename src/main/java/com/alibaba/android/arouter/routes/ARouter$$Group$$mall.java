/*
 * Registers the "/mall/main" activity route for MallMainPage in group "mall", declaring one
 * parameter "type" with type code 8.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.props.MallMainPage;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$mall implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The final two arguments, -1 and -2147483648 (the smallest int), are the same for every route
    // in these tables.
    atlas.put("/mall/main", RouteMeta.build(RouteType.ACTIVITY, MallMainPage.class, "/mall/main", "mall", new HashMap<String, Integer>() {{put("type", 8); }}, -1, -2147483648));
  }
}
