/*
 * Registers two activity routes in group "user": InputPage, taking "type" and "content" with code
 * 8, and SettingUserInfo, taking "login_type", "open_id", "type" and "content" with mixed codes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvovio.monster.page.user.InputPage;
import com.ralvovio.monster.page.user.SettingUserInfo;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/user/inputPage", RouteMeta.build(RouteType.ACTIVITY, InputPage.class, "/user/inputpage", "user", new HashMap<String, Integer>() {{put("type", 8); put("content", 8); }}, -1, -2147483648));
    // In this route "type" has code 0 and "content" code 9, unlike the code 8 the same names carry
    // in the InputPage route above.
    atlas.put("/user/setting_user_info", RouteMeta.build(RouteType.ACTIVITY, SettingUserInfo.class, "/user/setting_user_info", "user", new HashMap<String, Integer>() {{put("login_type", 8); put("open_id", 8); put("type", 0); put("content", 9); }}, -1, -2147483648));
  }
}
