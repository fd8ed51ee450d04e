/*
 * Runs a subclass's execute() on a new thread each time start() is called, naming the thread after
 * the runner.
 */
package ext.common.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步执行类
 *
 */
public abstract class AsyncRunner {
    private static final AtomicInteger nextSerialNumber = new AtomicInteger(0);
    
    private static int serialNumber() {
        return nextSerialNumber.getAndIncrement();
    }
    private String runnerName;
    
    public AsyncRunner(){
    	
    }
    
    public AsyncRunner(String runnerName){
    	this.runnerName = runnerName;
    }
    
    public void start(){
    	String runnerName = this.runnerName==null?"AsyncRunner":this.runnerName;
    	// The counter is static and atomic, so suffixes rise across all instances: two unnamed
    	// runners started first get AsyncRunner-0 and AsyncRunner-1.
    	runnerName += "-"+serialNumber();
    	new Thread(new Runnable() {
			public void run() {
				execute();
			}
		},runnerName).start();
    }
    
    public abstract void execute();
}
