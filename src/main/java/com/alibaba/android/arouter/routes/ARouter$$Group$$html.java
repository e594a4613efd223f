/*
 * Registers "/html/page" for HtmlPage under group "html", declaring three parameters,
 * "title_name", "type" and "content", all with type code 8.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.html.HtmlPage;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$html implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // All three parameters share one code, unlike the mixed codes declared for the dynamic routes.
    atlas.put("/html/page", RouteMeta.build(RouteType.ACTIVITY, HtmlPage.class, "/html/page", "html", new HashMap<String, Integer>() {{put("title_name", 8); put("type", 8); put("content", 8); }}, -1, -2147483648));
  }
}
