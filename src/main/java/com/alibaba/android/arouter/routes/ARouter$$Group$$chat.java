/*
 * Registers "/chat/record" for ChatRecordPage under group "chat", declaring two parameters,
 * "passive_report_user" and "report_user", both with type code 9.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.review.ChatRecordPage;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$chat implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // HashMap keeps no order, so the two parameter entries carry no ordering between them; each is
    // looked up by its name alone.
    atlas.put("/chat/record", RouteMeta.build(RouteType.ACTIVITY, ChatRecordPage.class, "/chat/record", "chat", new HashMap<String, Integer>() {{put("passive_report_user", 9); put("report_user", 9); }}, -1, -2147483648));
  }
}
