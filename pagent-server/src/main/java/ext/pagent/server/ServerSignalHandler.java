/*
 * Maps process signals to actions: HUP reloads ServerConfig, USR2 does nothing, and TERM or any
 * other number ends the JVM with status 0.
 */
package ext.pagent.server;

import ext.pagent.ServerConfig;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public class ServerSignalHandler implements SignalHandler{
	private static ServerSignalHandler signalHandler = new ServerSignalHandler();
	
	@Override
	public void handle(Signal signal) {
		signalCallback(signal);
		
	}
	
	private void signalCallback(Signal signal){
		// The case labels are the Linux numbers for the three registered signals.
		switch(signal.getNumber()){
		case 1: //HUP 热加载
			ServerConfig.reload();
			break;
		case 12: //USR2
			break;
		case 15: //TERM 关闭
			System.exit(0);
			break;
		default:
			System.exit(0);
		}
	}
	
	/**
	 * A signal the platform rejects is printed and skipped, so startup goes on without that
	 * handler.
	 */
	public static void register(){
		try{
			Signal.handle(new Signal("HUP"), signalHandler);
			Signal.handle(new Signal("USR2"), signalHandler);
			Signal.handle(new Signal("TERM"), signalHandler);
		}catch (java.lang.IllegalArgumentException e){
			e.printStackTrace();
			System.out.println("ServerSignalHandler.register()=>" + e.getMessage());
		}
	}

}
