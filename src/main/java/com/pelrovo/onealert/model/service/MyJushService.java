package com.pelrovo.onealert.model.service;

import cn.jpush.android.service.JCommonService;

/**
 * 后台服务
 */
public class MyJushService extends JCommonService {
}
