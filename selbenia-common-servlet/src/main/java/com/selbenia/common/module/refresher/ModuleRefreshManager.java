/*
 * Keeps a static list of refreshers, created on first registration, and broadcasts every refresh
 * request to all of them in registration order. Each refresher decides by module id whether to
 * act. A bare IModuleRefresher is first wrapped with its id in a SimpleModuleRefresher. Until
 * something registers, a refresh does nothing.
 */
package com.selbenia.common.module.refresher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//这是一个实际管理者，AMODULERREFRESHERS储存了所有的模块刷新者继承对象
public class ModuleRefreshManager {
	private static List<AModuleRefresher> moduleRefreshers = null;

	//代表对单个moduleid进行更新
	public static void registerModuleRefresher(int moduleId,
			IModuleRefresher moduleRefresher) {
		// Registrations are not de-duplicated, so a refresher registered twice runs twice per
		// matching request.
		addModuleRefresher(new SimpleModuleRefresher(moduleId, moduleRefresher));
	}

	public static void registerModuleRefresher(AModuleRefresher moduleRefresher) {
		addModuleRefresher(moduleRefresher);
	}

	//实现具体更新
	public static void doRefreshModule(int moduleId, Map refreshParams) {

		//尚未注册任何模块更新者时直接返回
		if (moduleRefreshers == null)
			return;
		int n = moduleRefreshers.size();
		for (int i = 0; i < n; i++) {
			moduleRefreshers.get(i).doRefresh(moduleId, refreshParams);
		}
	}

	//添加模块更新者，首次添加时创建列表
	private static void addModuleRefresher(AModuleRefresher moduleRefresher) {
		if (moduleRefreshers == null)
			moduleRefreshers = new ArrayList<AModuleRefresher>();
		moduleRefreshers.add(moduleRefresher);
	}

}
