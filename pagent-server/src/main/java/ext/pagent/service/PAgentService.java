/*
 * Spring service that sits between callers and IPAgentDao. It reads queue, stage, status and
 * payment data, and prepares PAgentShow rows before each DAO update. Each update method resets the
 * show window and rank, then passes a statement name that selects the DAO's SQL.
 * buildPAgentShowTime only fills in the show window on the object; a later update call must save
 * it. The four public fields are injected from configuration properties.
 */
package ext.pagent.service;

import ext.pagent.PAgentUtil;
import ext.pagent.dao.IPAgentDao;
import ext.pagent.entity.PAgentShow;
import ext.pagent.entity.PAgentStatus;
import ext.pagent.entity.Pay2Agent;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PAgentService {

	
	/**
	 * Show-length unit in milliseconds, multiplied by the factor computed in buildPAgentShowTime.
	 */
	@Value("${PAGENT_SHOW_TIME_BASE}")
	public int PAGENT_SHOW_TIME_BASE;
	/**
	 * Divisor for the complaint penalty. When complaints equal this value, that term drops to 0.
	 */
	@Value("${PAGENT_CALC_BASE_NUM}")
	public double PAGENT_CALC_BASE_NUM;
	@Value("${PAGENT_SHOW_COUNT}")
	public int PAGENT_SHOW_COUNT;
	@Value("${LISTEN_PORT}")
	public int LISTEN_PORT;//http监听回调端口

	@Autowired
	private IPAgentDao pAgentDao;
	
	/**
	 * 获取主播展示缓存队列
	 * @param agentId
	 * @return
	 */
	public PAgentShow getPAgentShow(long agentId){
		return pAgentDao.getPAgentShow(agentId);
	}
	
	/**
	 * 获取主播在线状态表
	 * @return
	 */
	public Map<Long,PAgentStatus> getAllPAStatus(){
		// Returns null, not an empty map, when the DAO returns null. If an agent id appears twice,
		// the last entry is kept.
		Map<Long,PAgentStatus> map = null;
		List<PAgentStatus> statusList = pAgentDao.getAllPAgentStatus();
		if(statusList != null) {
			map = new HashMap<Long,PAgentStatus>();
			for(PAgentStatus status : statusList) {
				map.put(status.getAgentId(), status);
			}
			
			return map;
		}
		return map;
	}
	
	/**
	 * 获取单个主播的状态表
	 * @param agentId
	 * @return
	 */
	public PAgentStatus getPAStatus(long agentId){
		return pAgentDao.getPAgentStatus(agentId);
	}
	
	/**
	 * 获取展示的主播集合
	 * @return
	 */
	public List<PAgentShow> getPAgentShowsOnStage(){
		return pAgentDao.getPAgentShowsOnStage();
	}
	
	/**
	 * 获取正在等待的主播集合
	 * @return
	 */
	public List<PAgentShow> getAllPAgentShowsOnQueueing(){
		return pAgentDao.getAllPAgentShowsOnQueueing();
	}
	
	/**
	 * 获取正在等待的主播集合
	 * @return
	 */
	public List<PAgentShow> getPAgentShowsOnQueueing(int count){
		return pAgentDao.getPAgentShowsOnQueueing(count);
	}
	
	public List<Pay2Agent> getPay2Agent(){
		return pAgentDao.getPay2Agent();
	}
	
	/**
	 * 插入缓存队列
	 * @param pAgentShow
	 */
	public void insertPAgentShow(PAgentShow pAgentShow){
		pAgentDao.insertPAgentShow(pAgentShow, "singleOnQueueing");
	}

	
	/**
	 * 更新经纪人为排队状态
	 * @param pAgentShow
	 */
	public void updatePAgentShowOnQueueing(PAgentShow pAgentShow){
		// Rejoining the queue stamps a new queue time and clears any earlier show window and rank.
		pAgentShow.setBeginQueueTime(new java.sql.Timestamp(System.currentTimeMillis()));
		pAgentShow.setBeginShowTime(null);
		pAgentShow.setEndShowTime(null);
		pAgentShow.setShowRankNo(0);
		pAgentDao.updatePAgentShow(pAgentShow, "singleUpdateQueueing");
	}

	/**
	 * 更新经纪人为离线状态
	 * @param pAgentShow
	 */
	public void updatePAgentShowOutline(PAgentShow pAgentShow){
		pAgentShow.setBeginQueueTime(null);
		pAgentShow.setBeginShowTime(null);
		pAgentShow.setEndShowTime(null);
		pAgentShow.setShowRankNo(0);
		pAgentDao.updatePAgentShow(pAgentShow, "singleUpdateOutline");
	}

	
	/**
	 * 更新经纪人为未展示状态
	 * @param pAgentShow
	 */
	public void updatePAgentShowOutShowStage(PAgentShow pAgentShow){
		// Unlike the other updates, this one leaves beginQueueTime unchanged.
		pAgentShow.setBeginShowTime(null);
		pAgentShow.setEndShowTime(null);
		pAgentShow.setShowRankNo(0);
		pAgentDao.updatePAgentShow(pAgentShow, "singleUpdateOutShow");
	}

	/**
	 * 步入正式展示排队
	 * @param pAgentShow
	 */
	public void stepOnShowQueueing(PAgentShow pAgentShow){
		Timestamp beginQueueTime = new Timestamp(System.currentTimeMillis());
		pAgentShow.setBeginQueueTime(beginQueueTime);
		pAgentShow.setBeginShowTime(null);
		pAgentShow.setEndShowTime(null);
		pAgentShow.setShowRankNo(0);
		// The field changes match updatePAgentShowOnQueueing; only the DAO statement name differs.
		pAgentDao.updatePAgentShow(pAgentShow, "stepShowOnQueueing");
	}
	
	/**
	 * 构建主播展示时长
	 * @param pAgentShow
	 */
	public void buildPAgentShowTime(PAgentShow pAgentShow){
		long agentId = pAgentShow.getAgentId();
		int complaintsCount = pAgentDao.getComplaintsCount(agentId);
		double agentPayTotal = pAgentDao.getAgentPayTotal();
		double agentPay = pAgentDao.getAgentPay(agentId);
		// 小数点固定为"."，才能再解析回来；还没有任何支付时，支付占比为0
		DecimalFormat dformat = new DecimalFormat("#.00000", DecimalFormatSymbols.getInstance(Locale.ROOT));
		// The factor is (base - complaints)/base plus this agent's share of all payments, rounded
		// to five decimals. For example, base 10, 2 complaints and 50 paid out of 200 give 0.8 +
		// 0.25 = 1.05. With PAGENT_SHOW_TIME_BASE at 60000, the show lasts 63000 ms.
		double base = Double.parseDouble(dformat.format(((PAGENT_CALC_BASE_NUM - complaintsCount)/PAGENT_CALC_BASE_NUM) + (agentPayTotal > 0 ? agentPay/agentPayTotal : 0)));
		long showTimeMillis = (long)(base * PAGENT_SHOW_TIME_BASE);
		long currentTimeMillis = PAgentUtil.getCurrentTimeMillis();
		Timestamp beginShowTime = new Timestamp(System.currentTimeMillis());
		// The end time is measured from PAgentUtil.getCurrentTimeMillis(), not from beginShowTime.
		Timestamp endShowTime = new Timestamp(currentTimeMillis + showTimeMillis);
		pAgentShow.setBeginShowTime(beginShowTime);
		pAgentShow.setEndShowTime(endShowTime);
		// The queue time is cleared, and nothing is written to the DAO here.
		pAgentShow.setBeginQueueTime(null);
	}
	
	/**
	 * 批量组合展示主播的序号
	 * @param pAgentShows
	 */
	public void updatePAgentShowsOnStage(List<PAgentShow> pAgentShows){
		int j = pAgentShows.size();
		for(int i=0;i<j;i++){
			// Ranks follow the list order starting at 1, so the caller's ordering decides each
			// agent's showRankNo. The list elements are changed in place.
			pAgentShows.get(i).setShowRankNo(i + 1);
		}
		pAgentDao.updatePAgentShowsBatch(pAgentShows, "batchUpdateShow");
	}
	
	
	/**
	 * 批量更新主播离线
	 * @param pAgentShows
	 */
	public void updatePAgentNotShowsOnStage(List<PAgentShow> pAgentShows){
		// Rows are written as given, with no fields reset first.
		pAgentDao.updatePAgentShowsBatch(pAgentShows, "batchUpdateChange");
	}
	
	
}
