/*
 * Registers one activity route: loadInto adds the path "/add/url" to the caller's map, pointing at
 * PublishAddUrlPage with no declared parameters.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.publish.PublishAddUrlPage;

import java.util.Map;

public class ARouter$$Group$$add implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key repeats the path argument, and the group "add" is the path's first segment, the
    // same key the root table uses for this class.
    atlas.put("/add/url", RouteMeta.build(RouteType.ACTIVITY, PublishAddUrlPage.class, "/add/url", "add", null, -1, -2147483648));
  }
}
