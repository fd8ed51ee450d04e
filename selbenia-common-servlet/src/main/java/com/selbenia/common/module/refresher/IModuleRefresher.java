package com.selbenia.common.module.refresher;

import java.util.Map;

//继承此接口，然后再实现模块刷新的ID
public interface IModuleRefresher {
	//实现刷新方法
	void onRefresh(Map<String,String> refreshParams);
}
