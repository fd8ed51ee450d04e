/*
 * Implements the agent data contract with Spring's JdbcTemplate and Oracle-style SQL (rownum, nvl,
 * sysdate). Reads come from views and map columns to entity properties by name through
 * BeanPropertyRowMapper; writes go to pagent_show_record. A show row's state lives in show_rank_no
 * and begin_queue_time: a rank above zero means on stage, and rank zero with a queue time means
 * waiting, oldest first.
 */
package ext.pagent.dao;

import ext.pagent.entity.PAgentShow;
import ext.pagent.entity.PAgentStatus;
import ext.pagent.entity.Pay2Agent;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PAgentDaoImpl implements IPAgentDao {
    
    /**
     * Injected by type; when several JdbcTemplate beans exist, Spring uses the field name to
     * choose one.
     */
    @Autowired
    private JdbcTemplate jdbcTemplateQPGameDB;

    @Override
    public List<PAgentShow> getPAgentShowsOnStage() {
    	String sql = "select * from pagent_show_view where show_rank_no>0 ";
    	return jdbcTemplateQPGameDB.query(sql, new BeanPropertyRowMapper<PAgentShow>(PAgentShow.class));
    }

	@Override
	public List<PAgentShow> getAllPAgentShowsOnQueueing() {
		// 排整列
    	String sql = "select * from pagent_show_view where show_rank_no=0 and begin_queue_time is not null order by begin_queue_time asc, agent_id asc";
    	// agent_id breaks ties between equal queue times, so the order is the same on every call.
    	return jdbcTemplateQPGameDB.query(sql, new BeanPropertyRowMapper<PAgentShow>(PAgentShow.class));
	}

	@Override
	public List<PAgentShow> getPAgentShowsOnQueueing(int count) {
		// 排序取前N条
    	String sql = "select * from (select * from pagent_show_view where show_rank_no=0 and begin_queue_time is not null order by begin_queue_time asc, agent_id asc) where rownum <=?";
    	// Sorting happens in the inner query before rownum is applied, since rownum in the same
    	// query would cut rows before ordering; a count of 0 or less returns an empty list.
    	return jdbcTemplateQPGameDB.query(sql, new BeanPropertyRowMapper<PAgentShow>(PAgentShow.class), new Object[]{count});
	}

	@Override
	public PAgentShow getPAgentShow(long agentId) {
		String sql = "select * from pagent_show_view where agent_id=? ";
		List<PAgentShow> pAgentShows = jdbcTemplateQPGameDB.query(sql, new BeanPropertyRowMapper<PAgentShow>(PAgentShow.class), new Object[]{agentId});
		// Returns null when the agent has no row; with several rows the first one the database
		// returns is used, as the query has no order by.
		if (pAgentShows.size() < 1) {
			return null;
		}
		return pAgentShows.get(0);
	}

	@Override
	public PAgentStatus getPAgentStatus(long agentId) {
		String sql = "select * from pagent_online_view where agent_id=? ";
		List<PAgentStatus> pAgentStatuses = jdbcTemplateQPGameDB.query(sql, new BeanPropertyRowMapper<PAgentStatus>(PAgentStatus.class), new Object[]{agentId});
		if (pAgentStatuses.size() < 1) {
			return null;
		}
		return pAgentStatuses.get(0);
	}

	@Override
	public List<PAgentStatus> getAllPAgentStatus() {
		String sql = "select * from pagent_online_view";
		List<PAgentStatus> pAgentStatuses = jdbcTemplateQPGameDB.query(sql, new BeanPropertyRowMapper<PAgentStatus>(PAgentStatus.class));
		// An empty view yields null instead of an empty list, so callers must check for null.
		if (pAgentStatuses.size() < 1) {
			return null;
		}
		return pAgentStatuses;
	}

	@Override
	public void updatePAgentShow(PAgentShow pAgentShow, String operateRemark) {
		String sql = "update pagent_show_record set begin_queue_time=?, begin_show_time=?, end_show_time=?, show_rank_no=?, update_time=sysdate, last_operate_remark=? where agent_id=?";
		int effectRowCount = jdbcTemplateQPGameDB.update(sql , new Object[]{pAgentShow.getBeginQueueTime(), pAgentShow.getBeginShowTime(), pAgentShow.getEndShowTime(), pAgentShow.getShowRankNo(), operateRemark, pAgentShow.getAgentId()});
		// Works as an upsert: zero updated rows means the agent has no record yet, so one is
		// inserted with the same values.
		if (effectRowCount < 1) {
			insertPAgentShow(pAgentShow, operateRemark);
		}
	}
	
	@Override
	public void insertPAgentShow(PAgentShow pAgentShow, String operateRemark) {
		String sql = "insert into pagent_show_record (agent_id, begin_queue_time, begin_show_time, end_show_time, show_rank_no, last_operate_remark) values (?, ?, ?, ?, ?, ?) ";
		// Bound in column order, with agent_id first here but last in the update statements.
		jdbcTemplateQPGameDB.update(sql , new Object[]{pAgentShow.getAgentId(), pAgentShow.getBeginQueueTime(), pAgentShow.getBeginShowTime(), pAgentShow.getEndShowTime(), pAgentShow.getShowRankNo(), operateRemark});
	}
	
	@Override
	public void updatePAgentShowsBatch(final List<PAgentShow> pAgentShows, final String operateRemark) {
		String sql = "update pagent_show_record set begin_queue_time=?, begin_show_time=?, end_show_time=?, show_rank_no=?, update_time=sysdate, last_operate_remark=? where agent_id=?";

		// Unlike updatePAgentShow, agents with no record are not inserted; their statements match
		// zero rows and the returned counts are discarded.
		jdbcTemplateQPGameDB.batchUpdate(sql, new BatchPreparedStatementSetter() {
			public void setValues(PreparedStatement ps, int index) throws SQLException {
				PAgentShow pAgentShow = pAgentShows.get(index);
				// Parameter indexes follow the placeholders in sql, with agent_id last for the
				// where clause.
				ps.setTimestamp(1, pAgentShow.getBeginQueueTime());
				ps.setTimestamp(2, pAgentShow.getBeginShowTime());
				ps.setTimestamp(3, pAgentShow.getEndShowTime());
				ps.setInt(4, pAgentShow.getShowRankNo());
				ps.setString(5, operateRemark);
				ps.setLong(6, pAgentShow.getAgentId());
			}

			public int getBatchSize() {
				// One statement per list element; setValues is called with each index from 0 to
				// size minus 1.
				return pAgentShows.size();
			}
		});
	}

	@Override
	public int getComplaintsCount(long agentId) {
		String sql = "select count(1) from pagent_complaint_view where agent_id=?";
		// count(1) always returns one row, so an unknown agent gives 0 rather than an exception.
		return jdbcTemplateQPGameDB.queryForObject(sql, Integer.class, new Object[]{agentId});
	}

	@Override
	public long getAgentPayTotal() {
		String sql = "select nvl(sum(pay_money),0) from pagent_pay_view";
		// nvl turns the null sum over an empty view into 0, so unboxing to long never meets null.
		return jdbcTemplateQPGameDB.queryForObject(sql, Long.class);
	}

	@Override
	public long getAgentPay(long agentId) {
		String sql = "select nvl(sum(pay_money),0) from pagent_pay_view where agent_id=?";
		// Same guard per agent: an agent with no payments gives 0.
		return jdbcTemplateQPGameDB.queryForObject(sql, Long.class, new Object[] { agentId });
	}

	@Override
	public List<Pay2Agent> getPay2Agent() {
		String sql = "select * from pagent_config_show_view";
		List<Pay2Agent> pay2AgentList = jdbcTemplateQPGameDB.query(sql,
				new BeanPropertyRowMapper<Pay2Agent>(Pay2Agent.class));
		// No configured rows yield null rather than an empty list.
		if (pay2AgentList.size() < 1) {
			return null;
		}
		return pay2AgentList;
	}

}
