package com.pelrovo.onealert.group.base;

import android.view.View;

/**
 * Fragment初始化接口
 */
public interface BaseFragmentInterface {

	/**
	 * 初始化界面
	 */
	public void initView(View view);

	/**
	 * 初始化数据
	 */
	public void initData();

}
