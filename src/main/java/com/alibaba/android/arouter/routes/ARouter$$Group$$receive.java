/*
 * Registers "/receive/gift" for ReceiveGiftPage in group "receive", declaring "id" with type code
 * 4 and "type" with type code 8.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.gift.ReceiveGiftPage;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$receive implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // These codes match the ones the dynamic routes give their own "id" and "type" parameters.
    atlas.put("/receive/gift", RouteMeta.build(RouteType.ACTIVITY, ReceiveGiftPage.class, "/receive/gift", "receive", new HashMap<String, Integer>() {{put("id", 4); put("type", 8); }}, -1, -2147483648));
  }
}
