package ext.pagent.service;

import ext.pagent.PAgentShowManager;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Redis pub/sub listener that turns agent:change messages into online-status notifications. The
 * body is decoded with the template's value serializer and the channel with its string serializer.
 * A JSON body carrying agid and status goes to PAgentShowManager, the same call FirstHandler makes
 * for HTTP callbacks. Blank topics, blank bodies and other channels are ignored.
 */
public class TopicMessageListener implements MessageListener{

	static final Logger logger = LoggerFactory.getLogger(TopicMessageListener.class);
	/**
	 * Must be set through the setter before any message arrives, because onMessage reads both
	 * serializers from it.
	 */
	private RedisTemplate redisTemplate;
	
	public void setRedisTemplate(RedisTemplate redisTemplate) {
		this.redisTemplate = redisTemplate;
	}

	@Override
	public void onMessage(Message message, byte[] pattern) {
		byte[] channel = message.getChannel();
		// The cast requires a value serializer that returns a String; this line sits outside the
		// try block.
		String itemValue = (String) redisTemplate.getValueSerializer().deserialize(message.getBody());
		String topic = (String) redisTemplate.getStringSerializer().deserialize(channel);
		logger.debug("onMessage itemValue:" + itemValue + ",topic:" + topic);
		if (StringUtils.isBlank(topic) || StringUtils.isBlank(itemValue))// 主题和信息为空时
			return;
		try{
			if(topic.equals("agent:change")) {				
				// 处理数据
				JSONObject obj = JSONObject.fromObject(itemValue);
				long agentId = obj.getLong("agid");
				int status = obj.getInt("status");
				PAgentShowManager.agentOnlineStatusChangeNotify(agentId, status);
			}	
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		
	}

}
