/*
 * Keeps the agents currently shown on stage in memory and keeps that set in step with the
 * database, Redis and a one-shot timer. init builds a fresh stage from the service's on-stage
 * records, takes off agents that fail checkBeforeInStage and fills free seats from the queue.
 * Status notifications and the timer task then adjust the stage, and all three entry points are
 * synchronized on the class so only one of them changes stage state at a time. After any change,
 * sync2Repository writes the stage and Redis, and the scheduler is reset to the earliest end time
 * on stage. init must run first, since the other entry points read pAgentShowStage without a null
 * check.
 */
package ext.pagent;

import ext.common.util.SpringUtils;
import ext.pagent.entity.PAgentShow;
import ext.pagent.entity.PAgentStatus;
import ext.pagent.entity.Pay2Agent;
import ext.pagent.service.PAgentService;
import ext.pagent.service.RedisService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PayAgent系统-代理动态排版算法.<br><br>
 * 
 * 基本说明：<br>
 * <br>1、PAgentShowStage维护代理登台的状态在内存中，包括登台队列，下台页重置部分字段等.
 * <br>2、其他操作：代理下线与检测掉线查询方法，通过PAgentService查询来进行操作.
 * <br>3、动态登台的动作，由PAgentShowScheduler定时Task执行参数更新，PAgentShowStage在状态变更后进行数据库同步.
 * <br>4、当下线或者上线通知的时候，同时去通知检测动态登台.
*/
public class PAgentShowManager{

	static final Logger logger = LoggerFactory.getLogger(PAgentShowManager.class);

    /** 动态登台机制的内存登台状态. */
    private static PAgentShowStage pAgentShowStage;
    /**
     * Both services are looked up through SpringUtils when this class is first initialized, so the
     * Spring context has to be available before any static member here is used.
     */
    private static PAgentService pAgentService = SpringUtils.getBean(PAgentService.class);
    private static RedisService redisService = SpringUtils.getBean(RedisService.class);

    /**
     * Builds a complete new stage in a local variable and assigns the shared field only once it is
     * built, so other entry points never see a half-filled stage.
     */
    public static synchronized void init(){
        List<PAgentShow> pAgentShows = pAgentService.getPAgentShowsOnStage();
        // The seat count comes from the service; the constructor throws if it is below 1.
        PAgentShowStage pAgentShowStageNew = new PAgentShowStage(pAgentService.PAGENT_SHOW_COUNT);
        
        for(PAgentShow pAgentShow : pAgentShows){
            logger.debug("init agentId:{} pAgentShows getOnlineTimeLeft:{}", pAgentShow.getAgentId(), pAgentShow.getOnlineTimeLeft());
            // A record that passes the check is seated only while seats remain; with 3 seats and 5
            // passing records, the last 2 are written back as queueing.
            if(checkBeforeInStage(pAgentShow)){
                if(!pAgentShowStageNew.isStageFull()){
                    pAgentShowStageNew.addToShowStage(pAgentShow);
                }else{
                    // 排队中.
                    pAgentShowStageNew.removeFromShowStage(pAgentShow);
                    pAgentService.updatePAgentShowOnQueueing(pAgentShow);
                }
            }
            else{
                logger.error("current agent can't show,agentId:{}",pAgentShow.getAgentId());
                // 下线
                pAgentShowStageNew.removeFromShowStage(pAgentShow);
                // checkBeforeInStage has already reset this record's rank and queue time (to
                // queueing or offline) before the service writes it off the stage.
                pAgentService.updatePAgentShowOutShowStage(pAgentShow);
            }
        }
        if(!pAgentShowStageNew.isStageFull()){
            fillShowStageByQueue(pAgentShowStageNew);
        }
        
        pAgentShowStage = pAgentShowStageNew;
        // When no record was seated and the queue was empty, nothing changed, so neither the
        // repository nor the timer is touched.
        if(!pAgentShowStage.isStageChanged()){
            return;
        }
        pAgentShowStage.sync2Repository();
        PAgentShowScheduler.updateScheduler(pAgentShowStage.getMostRecentEndShowTime());
    }

    /**
	 * 用户上线或下线状态变更通知方法，与定时的登台检测共用类锁，不会同时改动登台状态
     * @param agentId pagent用户ID
     * @param status 用户状态标识
     */
    public static synchronized void agentOnlineStatusChangeNotify(long agentId, int status){
        // Status branches are above 1, exactly 1, and 0 or below; only the first and last look at
        // the current stage.
        logger.debug("agentOnlineStatusChangeNotify agentId:{},status:{}", agentId, status);
        // 在线可接单
        if(status > 1){
            if(pAgentShowStage.pAgentShowMap != null){
                // 在看单中
                PAgentShow curShow = pAgentShowStage.pAgentShowMap.get(agentId);
                // 还在看单队列中
                if(curShow != null){
                    // 如果day帐号不在线,需要踢掉台
                    if(!checkPAgentOnline(agentId)){
                        // The status record read by checkPAgentOnline can still be below 1 even
                        // though a status above 1 was passed in, and in that case the agent loses
                        // its seat and is written offline.
                        pAgentShowStage.removeFromShowStage(curShow);
                        pAgentService.updatePAgentShowOutline(curShow);
                    }else{
                        // Setting the flag by hand makes checkChangeAndSave write the stage and
                        // Redis and reset the timer even though no seat changed.
                        pAgentShowStage.stageChanged = true;
                    }
                    checkChangeAndSave();
                }
            }
        }
        else if(status > 0){
            // 接单，禁止提现标志.
            PAgentShow pAgentShow = new PAgentShow();
            pAgentShow.setAgentId(agentId);
            // Only the agent id is set on the record handed to the service; checkChangeAndSave may
            // then seat it at once if a seat is free.
            pAgentService.stepOnShowQueueing(pAgentShow);
            // 检测并修改登台状态
            checkChangeAndSave();
        }
        else{
            // 下线
            if(pAgentShowStage.pAgentShowMap != null){
                if(pAgentShowStage.pAgentShowMap.get(agentId) != null){
                    PAgentShow pAgentShow = pAgentShowStage.pAgentShowMap.get(agentId);
                    // Freeing the seat before checkChangeAndSave lets the refill step hand it to
                    // the next online agent in the queue.
                    pAgentShowStage.removeFromShowStage(pAgentShowStage.pAgentShowMap.get(agentId));
                    // 执行DB数据更新方法
                    pAgentService.updatePAgentShowOutline(pAgentShow);
                    // 检测并修改登台状态
                    checkChangeAndSave();
                }
            }else{
                PAgentShow pAgentShow = new PAgentShow();
                pAgentShow.setAgentId(agentId);
                pAgentService.updatePAgentShowOutline(pAgentShow);
            }
        }
	}

    /**
     * 填充登台队列数据（未在登台内但仍在登台order队列中的数据）
     */
    private static void fillShowStageByQueue(PAgentShowStage pAgentShowStage){
        // Each pass asks for a batch of queued agents and seats the online ones until the stage is
        // full or a pass seats nobody.
        boolean loopFlag = true;
        while(loopFlag && !pAgentShowStage.isStageFull()){
            int stageLeftCount = pAgentShowStage.getStageLeftCount();
            // Asking for 3 more than the free seats leaves room for entries that turn out to be
            // offline; for example, 2 free seats fetch up to 5 queued records.
            int getCount = stageLeftCount + 3;
            List<PAgentShow> pAgentShowsOnQueueing = pAgentService.getPAgentShowsOnQueueing(getCount);
            // An empty queue ends filling with no sync and no timer update for this pass.
            if(pAgentShowsOnQueueing.size() < 1){
                return;
            }
            for(PAgentShow pAgentShow : pAgentShowsOnQueueing){
                if(pAgentShowStage.isStageFull()){
                    return;
                }
                pAgentService.buildPAgentShowTime(pAgentShow);
                if(checkPAgentOnline(pAgentShow.getAgentId())){
                    logger.debug("fillShowStageByQueue agentId:{} getOnlineTimeLeft:{}", pAgentShow.getAgentId(), pAgentShow.getOnlineTimeLeft());
                    pAgentShowStage.addToShowStage(pAgentShow);
                }else
                {
                    // Queued agents whose status says offline are written offline and never take a
                    // seat.
                    pAgentService.updatePAgentShowOutline(pAgentShow);
                }
            }
            // A pass that seats nobody ends filling: the same queue would be fetched again.
            loopFlag = pAgentShowStage.getStageLeftCount() < stageLeftCount;

            // Each pass that seated someone is written out and the timer reset before the next
            // batch is fetched; a pass with no change returns early inside sync2Repository.
            pAgentShowStage.sync2Repository();
            PAgentShowScheduler.updateScheduler(pAgentShowStage.getMostRecentEndShowTime());
        }
    }

    /**
     * Returns true only when online time is left, the end time is still in the future and the
     * agent is online. On false it also resets the record: an online agent whose end time has
     * passed or is missing goes back to queueing, and every other case is set offline. For
     * example, onlineTimeLeft 0 gives offline whatever the end time is.
     */
    private static boolean checkBeforeInStage(PAgentShow pAgentShow){
        // 检测是否还有在线时长.
        if(pAgentShow.getOnlineTimeLeft() < 1){
            logger.debug("current agentId:{} not have onlineTimeLeft:{}", pAgentShow.getAgentId(), pAgentShow.getOnlineTimeLeft());
            setPAgentOutLine(pAgentShow);
            return false;
        }
        // 达到基本时长的，进入排队.看单时间未到的，登台.
        if(pAgentShow.getEndShowTime() != null && pAgentShow.getEndShowTime().after(PAgentUtil.getNowDate())){
            // 执行在线检测，如果不在线则踢出登台.
            if(!checkPAgentOnline(pAgentShow.getAgentId())){
                setPAgentOutLine(pAgentShow);
                return false;
            }
            return true;
        }else{
            // 看单时间已到或无结束时间,需要检查用户在线状态，如果在线，则排队，如果不在线则清为离线.
            if(checkPAgentOnline(pAgentShow.getAgentId())){
                setPAgentQueueing(pAgentShow);
            }else{
                setPAgentOutLine(pAgentShow);
            }
            return false;
        }
    }

    /**
     * 排队.开始排队时间，登台标识重置为0.
     */
    private static void setPAgentQueueing(PAgentShow pAgentShow){
        // 开始排队时间
        pAgentShow.setBeginQueueTime(new Timestamp(PAgentUtil.getCurrentTimeMillis()));
        // 登台标识重置为0
        pAgentShow.setShowRankNo(0);
    }

    /**
     * 下线.看单标识重置为0,开始排队时间清空.
     */
    private static void setPAgentOutLine(PAgentShow pAgentShow){
        // 开始排队时间清空
        pAgentShow.setBeginQueueTime(null);
        // 登台标识重置为0
        pAgentShow.setShowRankNo(0);
    }

    /**
	 * 检测day帐号是否在线
     * @param agentId
     * @return true表示在线,false表示下线
     */
    public static boolean checkPAgentOnline(long agentId){
        // A missing status record counts as offline, and any status of 1 or more counts as online,
        // so a queueing agent passes too.
        PAgentStatus status = pAgentService.getPAStatus(agentId);
        if(status == null || status.getStatus() < 1){
            logger.debug("current agentId status is error:{}", agentId);
            return false;
        }
        return true;
    }


    /**
     * PayAgent系统(状态控制)下台处理.<br>
     * 不能继续登台的代理下台，之后从排队队列补充登台.
     */
    public static synchronized void checkAndExchangePAgentsOnStage(){
        // getPAgentShows returns the live list that removeFromShowStage shrinks, so the loop walks
        // backwards to keep the entries it has not yet visited at stable indexes.
        List<PAgentShow> pAgentShows = pAgentShowStage.getPAgentShows();
        PAgentShow pAgentShow = null;
        for(int i=pAgentShows.size()-1;i>-1;i--){
            pAgentShow = pAgentShows.get(i);
            // 是否可以登台的检测
            if(!checkBeforeInStage(pAgentShow)){
                // 下台
                pAgentShowStage.removeFromShowStage(pAgentShow);
                pAgentService.updatePAgentShowOutShowStage(pAgentShow);
            }
        }
        // Seats freed above are refilled from the queue and the result is synced once.
        checkChangeAndSave();
    }

    /**
     * fillShowStageByQueue syncs after each pass itself, so the flag may already be clear here and
     * the method then returns without a second write.
     */
    public static synchronized void checkChangeAndSave(){
        // 从队列数据补充部分工作.
        if(!pAgentShowStage.isStageFull()){
            fillShowStageByQueue(pAgentShowStage);
        }
        if(!pAgentShowStage.isStageChanged()){
            return;
        }
        logger.debug("checkAndExchangePAgentsOnStage updateSchedulerTime:{}", pAgentShowStage.getMostRecentEndShowTime());
        pAgentShowStage.sync2Repository();
        PAgentShowScheduler.updateScheduler(pAgentShowStage.getMostRecentEndShowTime());
    }

    /**
     * 登台状态数据，内存中状态管理类.
     * 对外提供的信息包括：是否满排，增加一个agent，移除一个agent，最近的一个agent结束登台的时间点.
     */
    static class PAgentShowStage{
        /** 登台位数. */
        private int stageFullCount;
        /** 登台是否满排. */
        private boolean stageFullFlag;
        /** 在登台的agent. */
        private List<PAgentShow> pAgentShows;
        /** 在登台的agent,加速判断是否存在用. */
        private Map<Long, PAgentShow> pAgentShowMap;
        /** 最近的结束时间,这里能记录就记录. */
        private Timestamp mostRecentEndShowTime;
        /** 是否有状态修改. */
        private boolean stageChanged;
        /** 待回复下台的agent. */
        private List<PAgentShow> waitingCheckOutPAgentShows;

        /**
         * 构造方法，指定登台的位数量.
         */
        private PAgentShowStage(int stageFullCount){
            // Zero or negative seat counts are rejected because isStageFull would be true for an
            // empty stage.
            if(stageFullCount < 1){
                throw new RuntimeException("stageFullCount should > 0.");
            }
            this.stageChanged = false;
            this.stageFullCount = stageFullCount;
            this.stageFullFlag = false;
            // The waiting check-out list is left null until add2WaitingCheckOutPAgentShows first
            // needs it.
            this.pAgentShows = new ArrayList<>();
            this.pAgentShowMap = new HashMap<>();
        }

        /**
         * 设置是否满排.
         */
        private void setStageFullFlag(){
            // add refuses new agents once full, so the list size never passes stageFullCount and
            // the flag turns true exactly at that count.
            this.stageFullFlag = (pAgentShows.size() >= stageFullCount);
        }

        /**
         * 判断是否有满排.
         * @return 是否有排位.
         */
        public boolean isStageFull(){
            return this.stageFullFlag;
        }

        /**
         * 获取还剩余的登台名额，登台状态只在PAgentShowManager的类锁内读写，这里不再加锁.
         * @return 当前的剩余名额.
         */
        public int getStageLeftCount(){
            // Never negative, because seats are added only while the stage is not full.
            return (this.stageFullCount - pAgentShows.size());
        }

        /**
         * 获取当前登台的agent.
         */
        public List<PAgentShow> getPAgentShows(){
            // Returns the stage's own list, not a copy, so removing an agent while iterating it
            // changes what the caller sees.
            return pAgentShows;
        }

        /**
         * 增加一个agent到登台
         * 如果改变状态，更新mostRecentEndShowTime.
         * @param pAgentShow 代理开始登台.
         * @return true表示add成功.
         */
        public boolean addToShowStage(PAgentShow pAgentShow){
            // A full stage or an agent id already present returns false and leaves every field
            // untouched, including stageChanged.
            long agentId = pAgentShow.getAgentId();
            // 已满排或已在登台中则不添加
            if(this.stageFullFlag || this.pAgentShowMap.containsKey(agentId) ){
                return false;
            }
            logger.debug("addToShowStage agentId:{} getOnlineTimeLeft:{}", agentId, pAgentShow.getOnlineTimeLeft());
            this.pAgentShows.add(pAgentShow);
            this.pAgentShowMap.put(agentId, pAgentShow);
            // 判断是否有满排
            this.setStageFullFlag();
            // 判断是否影响mostRecentEndShowTime
            this.checkMostRecentEndShowTimeByAdd(pAgentShow);
            // 标识有状态变化
            this.stageChanged = true;
            return true;
        }

        /**
         * 移除一个agent，下台时候主要是移除后的最近结束时间变更，如果有变更，则会导致定时器的更新，也就是算法的相关调用.
         * 如果改变状态，更新mostRecentEndShowTime.
         * @param pAgentShow 代理停止登台.
         * @return true表示remove成功.
         */
        public boolean removeFromShowStage(PAgentShow pAgentShow){
            // The id map decides presence; an agent not on stage returns false without marking a
            // change.
            long agentId = pAgentShow.getAgentId();
            if(!this.pAgentShowMap.containsKey(agentId)){
                return false;
            }

            this.pAgentShows.remove(pAgentShow);
            this.pAgentShowMap.remove(agentId);
            // 判断是否有满排
            this.setStageFullFlag();
            // Drops the cached earliest end time when the removed agent held it, so the next get
            // rebuilds it from the agents still seated.
            this.checkMostRecentEndShowTimeByRemove(pAgentShow);
            this.stageChanged = true;
            return true;
        }

        /**
         * 增加agent时更新最近结束时间，新的结束时间更早则替换.
         * @param pAgentShow 
         */
        public void checkMostRecentEndShowTimeByAdd(PAgentShow pAgentShow){
            // Only an earlier end time replaces the cache. Example: cached 10:05, new 10:02,
            // result 10:02. A new 10:08 leaves 10:05. A null cache is left for
            // getMostRecentEndShowTime to rebuild from every agent on stage.
            if(this.mostRecentEndShowTime != null){
                Timestamp endShowTime = pAgentShow.getEndShowTime();
                if(endShowTime != null && endShowTime.before(this.mostRecentEndShowTime)){
                    this.mostRecentEndShowTime = endShowTime;
                }
            }
        }

        /**
         * 移除agent时，如果移除的是最近结束时间，则清空，等待get时重新构建.
         * @param pAgentShow 
         */
        public void checkMostRecentEndShowTimeByRemove(PAgentShow pAgentShow){
            if(this.mostRecentEndShowTime != null){
                // Timestamp.equals is false for null, so removing an agent without an end time
                // leaves the cache as it is; with a cache of 10:05 and a removed agent ending at
                // 10:05, the cache is cleared.
                if(this.mostRecentEndShowTime.equals(pAgentShow.getEndShowTime())){
                    this.mostRecentEndShowTime = null;
                }
            }
            // 继续等待get的时候处理.
        }

        /**
         * 获取当前的mostRecentEndShowTime，如果已经是从头构建过了，则不重复构建.
         */
        public Timestamp getMostRecentEndShowTime(){
            // 重新构造
            if(this.mostRecentEndShowTime == null){
                // Rebuild scan keeps the earliest end time; for ends 10:07, 10:03 and 10:09 it
                // yields 10:03. An empty stage yields null, which makes updateScheduler cancel the
                // pending task.
                Timestamp mostRecent = null;
                Timestamp endShowTime;
                for(PAgentShow pAgentShow : pAgentShows){
                    endShowTime = pAgentShow.getEndShowTime();
                    if(mostRecent == null || endShowTime.before(mostRecent)){
                        mostRecent = endShowTime;
                    }
                }
                this.mostRecentEndShowTime = mostRecent;
            }

            return this.mostRecentEndShowTime;
        }

        public List<PAgentShow> getWaitingCheckOutPAgentShows(){
            return this.waitingCheckOutPAgentShows;
        }

        /**
         * 获取当前的stageChanged.
         */
        public boolean isStageChanged(){
            return this.stageChanged;
        }

        /**
         * 下台之后，将代理添加到 待核对下台数据中.
         */
        public void add2WaitingCheckOutPAgentShows(PAgentShow pAgentShow){
            if(this.waitingCheckOutPAgentShows == null){
                this.waitingCheckOutPAgentShows = new ArrayList<>();
            }
            // Show times and rank are cleared before the record waits for the batch update that
            // sync2Repository sends.
            pAgentShow.setBeginShowTime(null);
            pAgentShow.setEndShowTime(null);
            pAgentShow.setShowRankNo(0);
            this.waitingCheckOutPAgentShows.add(pAgentShow);
        }
        
        /**
         * 同步到数据库.
         */
        public void sync2Repository(){
            // 没有状态（队列位置）变化的，不用同步.
            if(!stageChanged){
                // With no change since the last sync, neither the database nor Redis is written.
                return;
            }
            // 代理列表
            pAgentService.updatePAgentShowsOnStage(pAgentShows);
            // 下台更新部分
            if(this.waitingCheckOutPAgentShows != null && this.waitingCheckOutPAgentShows.size() > 0){
                pAgentService.updatePAgentNotShowsOnStage(this.waitingCheckOutPAgentShows);
            }
            // Clearing the pending list and the flag after writing means the next sync only
            // carries later changes.
            this.waitingCheckOutPAgentShows = null;
            stageChanged = false;

            // 将代理配置保存到redis,避免订单交易接收时还需要查数据库.
            List<Pay2Agent> agentList = pAgentService.getPay2Agent();
            redisService.delete("agentList");
            System.out.println("delete=================" + redisService.get("agentList"));
            if(agentList  == null || agentList.size() == 0){
                redisService.set("agentList","");
            }else {
                redisService.set("agentList",JSONArray.fromObject(agentList).toString());
            }

        }

    }


}
