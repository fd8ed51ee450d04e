/*
 * Holds one agent's entry in the show queue: when it started queueing, when its show window begins
 * and ends, its place in the show order, and its remaining online time. PAgentService sets these
 * fields before passing the object to the DAO. When an agent leaves the stage or the queue, the
 * timestamps are set to null and the rank to 0.
 */
package ext.pagent.entity;

import java.sql.Timestamp;

public class PAgentShow {
	private long agentId;            // 主播ID，主键
	private Timestamp beginQueueTime;       //开始排队时间 
	private Timestamp beginShowTime; // 进入展示序列的时间
	private Timestamp endShowTime;   // 出展示序列的时间
	/**
	 * Zero means no rank. PAgentService sets it to 0 on queue, offline and off-stage updates, and
	 * gives 1-based positions when it writes on-stage agents in a batch.
	 */
	private int showRankNo;       //主播在展示排队中的次序号
	private String createTime;     
	private String updateTime;
	private long onlineTimeLeft;         //在线时长

	public long getAgentId() {
		return agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public Timestamp getBeginQueueTime() {
		return beginQueueTime;
	}

	public void setBeginQueueTime(Timestamp beginQueueTime) {
		this.beginQueueTime = beginQueueTime;
	}

	public Timestamp getBeginShowTime() {
		return beginShowTime;
	}

	public void setBeginShowTime(Timestamp beginShowTime) {
		this.beginShowTime = beginShowTime;
	}

	public Timestamp getEndShowTime() {
		return endShowTime;
	}

	public void setEndShowTime(Timestamp endShowTime) {
		this.endShowTime = endShowTime;
	}

	public int getShowRankNo() {
		return showRankNo;
	}

	public void setShowRankNo(int showRankNo) {
		this.showRankNo = showRankNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public long getOnlineTimeLeft() {
		return onlineTimeLeft;
	}

	public void setOnlineTimeLeft(long onlineTimeLeft) {
		this.onlineTimeLeft = onlineTimeLeft;
	}
	
}
