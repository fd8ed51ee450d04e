/*
 * Starts the service. It loads the three Spring XML configurations, initialises PAgentShowManager,
 * then opens an HTTP listener that sends every path to FirstHandler. exit logs the code as a
 * warning before ending the JVM.
 */
package ext.pagent.server;

import com.sun.net.httpserver.HttpServer;
import ext.pagent.PAgentShowManager;
import ext.pagent.server.httpserver.FirstHandler;
import ext.pagent.service.PAgentService;

import java.io.IOException;
import java.net.InetSocketAddress;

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
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(new String[]{
            "classpath*:applicationContext.xml","classpath*:redis-context.xml","classpath*:config-context.xml"
        });
        PAgentShowManager.init();
        // http回调监听
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(context.getBean(PAgentService.class).LISTEN_PORT), 0);
        httpServer.createContext("/", new FirstHandler());
        httpServer.start();
	}
	
	public static void exit(int code){
		logger.warn("Server exit({}), 进程关闭！", code);
		System.exit(code);
	}
	

	
}
