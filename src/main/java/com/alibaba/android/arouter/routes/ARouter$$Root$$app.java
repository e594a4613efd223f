/*
 * Maps each route group name to the class that fills in that group's routes, one entry for each of
 * the fifteen group classes in this package. A group's name is the first segment of its routes'
 * paths, so "/mall/main" belongs to the "mall" entry, whose class adds that route through its own
 * loadInto into a separate path map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Each key must equal the group string its class passes to RouteMeta.build; since put
    // overwrites, a repeated key would keep only the last class.
    routes.put("add", ARouter$$Group$$add.class);
    routes.put("attention", ARouter$$Group$$attention.class);
    routes.put("bottle", ARouter$$Group$$bottle.class);
    routes.put("chat", ARouter$$Group$$chat.class);
    routes.put("comment", ARouter$$Group$$comment.class);
    routes.put("dynamic", ARouter$$Group$$dynamic.class);
    routes.put("html", ARouter$$Group$$html.class);
    routes.put("mall", ARouter$$Group$$mall.class);
    routes.put("matchcard", ARouter$$Group$$matchcard.class);
    routes.put("other", ARouter$$Group$$other.class);
    routes.put("receive", ARouter$$Group$$receive.class);
    routes.put("to", ARouter$$Group$$to.class);
    routes.put("topic", ARouter$$Group$$topic.class);
    routes.put("user", ARouter$$Group$$user.class);
    // A new group class with no line here is left out of this table, even though its own loadInto
    // still lists its routes.
    routes.put("video", ARouter$$Group$$video.class);
  }
}
