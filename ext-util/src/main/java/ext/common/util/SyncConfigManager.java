/*
 * Polls registered files and calls each file's callback when its modification time grows.
 * watchChange records a file with its current timestamp and, after the first successful
 * registration, starts one background thread that checks every entry on each pass, waiting twenty
 * seconds before each pass. All state is static and shared by every caller.
 */
package ext.common.util;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 同步配置文件管理，目前支持检测修改，采用定期检测。
 * 
 */
public class SyncConfigManager {

	static final Logger logger = LoggerFactory.getLogger(SyncConfigManager.class);
	
	// 检测线程遍历时可能有新的文件加入监听（如回调中），需要可并发修改的Map
	private static Map<String, SyncConfig> syncConfigMap = new ConcurrentHashMap<String, SyncConfig>();
	/**
	 * Set under the class lock in runCheck, so only one polling thread starts; watchChange reads
	 * it without the lock only as a shortcut, and runCheck checks it again.
	 */
	private static boolean checkRunning = false;
	
	
	/**
	 * In milliseconds, so the first pass runs only after the first twenty-second sleep.
	 */
	private static final int SYNC_CHECK_INTERVAL = 20000;
	private static synchronized void runCheck() {
		if(checkRunning){
			return;
		}
		checkRunning = true;
		new AsyncRunner("SyncConfigManager") {
			@Override
			public void execute() {
				while (true) {
					try {
						// An interrupt is only printed, and the loop goes on to the next pass.
						Thread.sleep(SYNC_CHECK_INTERVAL);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					logger.debug("checkConfigFiles Begin.");
					checkConfigFiles();
					logger.debug("checkConfigFiles End.");
				}
			}
		}.start();
	}

	private static void checkConfigFiles() {
		SyncConfig syncConfig = null;
		String filePath = null;
		long lastModifiedTime = -1;
		Iterator<SyncConfig> it = syncConfigMap.values().iterator();
		while(it.hasNext()){
			syncConfig = it.next();
			filePath = syncConfig.getFilePath();
			lastModifiedTime = checkAndGetFileLastModified(filePath);
			// A file that vanished returns -1 and is skipped but stays registered; only a newer
			// timestamp fires, e.g. stored 1000 and now 1500 stores 1500 and calls changed() once.
			if(lastModifiedTime>-1 && lastModifiedTime > syncConfig.getLastModifiedTime()){//修改了				
				syncConfig.setLastModifiedTime(lastModifiedTime);
				syncConfig.getCallback().changed();
				logger.debug("{} modified.",filePath);
			}else{
				logger.debug("{} unmodified.",filePath);
			}
		}
	}

	public static void watchChange(String filePath,ICallback callback){		
		// Duplicate paths, missing files and directories are rejected, so they never start the
		// thread.
		if(addSyncConfig(filePath, callback)){
			if(!checkRunning){//第一次启动监听才运行，后面的监听将会自动检测，不需要重新定义。
				runCheck();
			}			
		}
	}
	
	
	private static synchronized boolean addSyncConfig(String filePath,ICallback callback){
		SyncConfig syncConfig = syncConfigMap.get(filePath);
		if(syncConfig!=null){//已经存在
			return false;
		}
		// The current timestamp becomes the baseline, so only edits after registration trigger the
		// callback.
		long lastModifiedTime = checkAndGetFileLastModified(filePath);
		if(lastModifiedTime==-1){//目标不存在或者目标是目录
			return false;
		}
		syncConfigMap.put(filePath, new SyncConfig(filePath, lastModifiedTime, callback));
		return true;
	}
	/**
	 * 获取文件的最近一次修改时间
	 * @param filePath
	 * @return -1表示文件不存在或目标是目录
	 */
	private static long checkAndGetFileLastModified(String filePath) {
		long lastModified = -1;
		File file = new File(filePath);
		if (!file.exists() || !file.isFile()) {
			return lastModified;
		}
		lastModified = file.lastModified();
		logger.debug("{}=>lastModified:{}",filePath,lastModified);
		return lastModified;
	}

	public static interface ICallback {
		void changed();
	}

	static class SyncConfig {
		private String filePath;
		private long lastModifiedTime;
		private ICallback callback;
		
		private SyncConfig(String filePath, long lastModifiedTime,ICallback callback) {
			this.filePath = filePath;
			this.lastModifiedTime = lastModifiedTime;
			this.callback = callback;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public ICallback getCallback() {
			return callback;
		}

		public void setCallback(ICallback callback) {
			this.callback = callback;
		}

		public long getLastModifiedTime() {
			return lastModifiedTime;
		}

		public void setLastModifiedTime(long lastModifiedTime) {
			this.lastModifiedTime = lastModifiedTime;
		}
		
	}
}
