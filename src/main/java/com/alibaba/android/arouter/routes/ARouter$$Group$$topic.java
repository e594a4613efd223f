/*
 * Registers "/topic/dynamic" for TopicDynamicListPage under group "topic", declaring a single
 * parameter "content" with type code 4.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.dynamic.topic.TopicDynamicListPage;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$topic implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Other routes declare "content" with code 8 or 9, but this one uses code 4, so this
    // declaration must be checked on its own rather than copied from another route.
    atlas.put("/topic/dynamic", RouteMeta.build(RouteType.ACTIVITY, TopicDynamicListPage.class, "/topic/dynamic", "topic", new HashMap<String, Integer>() {{put("content", 4); }}, -1, -2147483648));
  }
}
