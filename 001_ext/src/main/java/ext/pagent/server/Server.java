package ext.pagent.server;

import ext.pagent.PAgentShowManager;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Server {
	static final Logger logger = LoggerFactory.getLogger(Server.class);
	
	/**
	 * 模块的初始化加载
	 */
	public static void start() throws IOException{
		
        // 全局配置加载
        new ClassPathXmlApplicationContext(new String[]{
            "classpath*:applicationContext.xml","classpath*:redis-context.xml","classpath*:config-context.xml"
        });
        PAgentShowManager.init();
	}
	
	public static void exit(int code){
		logger.warn("Server exit({}), 进程关闭！", code);
		System.exit(code);
	}
	

	
}
