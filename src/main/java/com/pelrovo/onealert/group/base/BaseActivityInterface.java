package com.pelrovo.onealert.group.base;

/**
 * Activity初始化接口
 */
public interface BaseActivityInterface {

	/**
	 * 初始化View
	 */
	void initView();

	/**
	 * 初始化data
	 */
	void initData();

	/**
	 * 处理数据
	 */
	void handleData();

}
