/*
 * Base refresher that filters requests by module id: doRefresh calls onRefresh only when the
 * subclass's supports accepts the id.
 */
package com.selbenia.common.module.refresher;

import java.util.Map;

//模块更新者基础类
public abstract class AModuleRefresher implements IModuleRefresher {

	//模块更新者构造函数，会立刻进行初始化操作
	public AModuleRefresher() {
		// doInit runs before any subclass constructor body, so an override sees subclass fields
		// still at their defaults.
		doInit();
	}

	//具体操作
	public void doRefresh(int moduleId, Map refreshParams) {
		if (this.supports(moduleId)) {
			onRefresh(refreshParams);
		}
	}

	//初始化方法
	protected void doInit() {
	}

	//公共方法，代表着可以对哪些MODULEID的可以启动进行绑定
	protected abstract boolean supports(int moduleId);
}
