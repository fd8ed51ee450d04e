/*
 * Keeps one pending timer task that reruns the stage check at the earliest end time on stage.
 * updateScheduler cancels any earlier task and schedules a fresh one at the given time, or only
 * cancels when that time is null. The task calls checkAndExchangePAgentsOnStage, which calls
 * updateScheduler again whenever the stage changed, so a firing can set up the next one.
 */
package ext.pagent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 登台状态数据的更新机制的实现定时器类.
 */
public class PAgentShowScheduler {
    static final Logger logger = LoggerFactory.getLogger(PAgentShowScheduler.class);
	
	/**
	 * A single non-daemon Timer thread runs tasks one after another and keeps the JVM alive while
	 * it exists.
	 */
	public static Timer scheduler = new Timer("PAgentShowScheduler", false);
	private static PAgentShowTimeTask lastPAgentShowTimeTask = null;

	/**
	 * 外部更新方法，登台状态同步后由PAgentShowManager调用更新此定时器.
	 */
	static public void updateScheduler(Date endShowTimeNearby){
		// A null time means no agent on stage has an end time to wait for, so the pending task is
		// only cancelled.
		if(endShowTimeNearby == null){
			if(lastPAgentShowTimeTask != null){
				lastPAgentShowTimeTask.cancel();
			}
			return;
		}
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(lastPAgentShowTimeTask != null){
			logger.debug("lastPAgentShowTimeTask updateSchedulerTime:{},{}", endShowTimeNearby, sf.format(new Date(lastPAgentShowTimeTask.scheduledExecutionTime())));
			lastPAgentShowTimeTask.cancel();
			// A TimerTask cannot be scheduled twice, so each update cancels the old instance and
			// creates a new one; a time already in the past makes the Timer run the task at once.
			lastPAgentShowTimeTask = new PAgentShowTimeTask();
		}else{
			lastPAgentShowTimeTask = new PAgentShowTimeTask();
		}
		logger.debug("next updateSchedulerTime:{}", endShowTimeNearby);
		scheduler.schedule(lastPAgentShowTimeTask, endShowTimeNearby);
    }

    /**
     * 内部类，定时器要运行的指定任务，本处是 代理的动态下台机制.
     */
    static class PAgentShowTimeTask extends TimerTask{
        private PAgentShowTimeTask(){}

        @Override
        public void run(){
            // Catching here keeps an exception from killing the Timer thread, which would make
            // every later schedule call fail.
            try{
                PAgentShowManager.checkAndExchangePAgentsOnStage();
            }catch(Exception e){
                logger.error("pAgentShowTimerTask 执行异常：{}", e.getMessage());
                e.printStackTrace();
            }
        }
    }

}
