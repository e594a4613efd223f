/*
 * Adds the "/attention/page" activity route for AttentionPage to the caller's map, declaring one
 * parameter, "type", with type code 8.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.user.AttentionPage;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$attention implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The parameter map is an anonymous HashMap subclass filled in its instance initializer;
    // calling loadInto again only overwrites the same key.
    atlas.put("/attention/page", RouteMeta.build(RouteType.ACTIVITY, AttentionPage.class, "/attention/page", "attention", new HashMap<String, Integer>() {{put("type", 8); }}, -1, -2147483648));
  }
}
