/*
 * Serializable record of an agent's name and up to two payment accounts, each paired with a method
 * type. The type fields are plain strings; the TYPE_ constants give the accepted values, and
 * TYPE_NONE marks an empty slot.
 */
package ext.pagent.entity;

import java.io.Serializable;

public class Pay2Agent implements Serializable{

	private static final long serialVersionUID = -1967159770251875979L;

	public static final String TYPE_WECHAT = "wechat";
	public static final String TYPE_QQ = "qq";
	public static final String TYPE_ALI = "ali";
	public static final String TYPE_NONE = "none";
	
	private String agentName; // 主播名字
	private String type1; //收款方式1,wechat ali qq none
	private String account1; 
	/**
	 * Second payment slot, which takes the same TYPE_ values as type1 and pairs with account2.
	 */
	private String type2;
	private String account2;
	
	public String getAgentName() {
		return agentName;
	}
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
	public String getType1() {
		return type1;
	}
	public void setType1(String type1) {
		this.type1 = type1;
	}
	public String getAccount1() {
		return account1;
	}
	public void setAccount1(String account1) {
		this.account1 = account1;
	}
	public String getType2() {
		return type2;
	}
	public void setType2(String type2) {
		this.type2 = type2;
	}
	public String getAccount2() {
		return account2;
	}
	public void setAccount2(String account2) {
		this.account2 = account2;
	}

	
	
}
