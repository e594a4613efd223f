/*
 * Registers "/matchcard/resultpage" for MatchCardResultPage under group "matchcard", with a single
 * declared parameter "type" of type code 8.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.cardmatch.MatchCardResultPage;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$matchcard implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path is all lower case and the map key is the same string, so a lookup by this key must
    // use that exact spelling.
    atlas.put("/matchcard/resultpage", RouteMeta.build(RouteType.ACTIVITY, MatchCardResultPage.class, "/matchcard/resultpage", "matchcard", new HashMap<String, Integer>() {{put("type", 8); }}, -1, -2147483648));
  }
}
