/*
 * Adapts a plain IModuleRefresher to the base class by pairing it with exactly one module id.
 * supports accepts only that id, and onRefresh hands the parameters to the wrapped refresher.
 */
package com.selbenia.common.module.refresher;

import java.util.Map;

// 最简单模块更新者，即一个模块对应一个ModuleRefresher
// 这是一个实际实现功能模块的方法
final class SimpleModuleRefresher extends AModuleRefresher {
	private int moduleId;
	private IModuleRefresher moduleRefresher = null;

	//实现初始化
	public SimpleModuleRefresher(int moduleId, IModuleRefresher moduleRefresher) {
		this.moduleId = moduleId;
		this.moduleRefresher = moduleRefresher;
	}

	// 是否支持此模块
	@Override
	protected boolean supports(int moduleId) {
		if (this.moduleId == moduleId) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The raw Map is passed to the generic Map<String,String> method, and that unchecked
	 * conversion is the warning suppressed here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onRefresh(Map refreshParams) {
		moduleRefresher.onRefresh(refreshParams);
	}

	public int getModuleId() {
		return moduleId;
	}

	/**
	 * Changing the id after registration changes which later requests this wrapper accepts.
	 */
	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public IModuleRefresher getModuleRefresher() {
		return moduleRefresher;
	}

	public void setModuleRefresher(IModuleRefresher moduleRefresher) {
		this.moduleRefresher = moduleRefresher;
	}
}
