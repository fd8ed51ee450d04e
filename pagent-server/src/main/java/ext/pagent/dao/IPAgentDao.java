/*
 * Declares data access for agent show records: reading agents on stage or waiting in queue,
 * reading online status, writing show records one at a time or in a batch, and counting complaints
 * and summing payments per agent or overall.
 */
package ext.pagent.dao;

import ext.pagent.entity.PAgentShow;
import ext.pagent.entity.PAgentStatus;
import ext.pagent.entity.Pay2Agent;

import java.util.List;

public interface IPAgentDao {
	public List<PAgentShow> getPAgentShowsOnStage();
	
	public List<PAgentShow> getAllPAgentShowsOnQueueing();
	
	public List<PAgentShow> getPAgentShowsOnQueueing(int count);
	
	public PAgentShow getPAgentShow(long agentId);
	
	public List<PAgentStatus> getAllPAgentStatus();
	
	public PAgentStatus getPAgentStatus(long agentId);
	
	public void insertPAgentShow(PAgentShow pAgentShow, String operateRemark);
	
	public void updatePAgentShow(PAgentShow pAgentShow, String operateRemark);
	
	public void updatePAgentShowsBatch(List<PAgentShow> pAgentShows, String operateRemark);

	public int getComplaintsCount(long agentId);

	public long getAgentPayTotal();

	public long getAgentPay(long agentId);

	public List<Pay2Agent> getPay2Agent();
}
