/*
 * Carries one agent's id and online status as a plain bean with getters and setters.
 */
package ext.pagent.entity;

/**
 * 主播在线状态(pagent_online_view).
 */
public class PAgentStatus {
	private long agentId;  // 主播ID
	private int status;    // 在线状态，0离线，1排队，大于1在线可接单

	public long getAgentId() {
		return agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
