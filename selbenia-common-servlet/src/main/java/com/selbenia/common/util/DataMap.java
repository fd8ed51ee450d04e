/*
 * Lazily built singleton of fixed lookup tables: news-type codes to Chinese labels, recharge
 * channel codes to Chinese names, and recharge amounts to bonus VIP days. The tables are static
 * fields filled only by the private constructor. getInstance runs that constructor once under the
 * class lock, so the lookup methods work only after an instance has been obtained from
 * getInstance.
 */
package com.selbenia.common.util;

import java.util.HashMap;

public class DataMap
{
	private static DataMap dmInstance = null;
	
	private static HashMap<String, String> hmNewsType = null;	// 新闻类型中文对照
	private static HashMap<String, String> hmCzType = null;		// 快速充值(点卡)类型对照
	private static HashMap<Integer, Integer> hmCzVipDay = null;	// 快速充值金额对应赠送的VIP天数
	
	private DataMap() {
		
		hmNewsType = new HashMap<String, String>();
		hmNewsType.put("xinwen", "新闻");
		hmNewsType.put("gonggao", "公告");
		hmNewsType.put("huodong", "活动");
		
		hmCzType = new HashMap<String, String>();
		hmCzType.put("card", "卡密");
		hmCzType.put("SZX", "神州行");
		hmCzType.put("ABC-NET", "中国农业银行网上支付");
		hmCzType.put("BCCB-NET", "北京银行网上支付");
		hmCzType.put("BOCO-NET", "交通银行网上支付");
		hmCzType.put("CCB-NET", "建设银行网上支付");
		hmCzType.put("CIB-NET", "兴业银行网上支付");
		hmCzType.put("CMBCHINA-NET", "招商银行网上支付");
		hmCzType.put("CMBCHINA-PHONE", "招行电话银行");
		hmCzType.put("CMBC-NET", "中国民生银行总行");
		hmCzType.put("CMBC-PHONE", "民生电话银行");
		hmCzType.put("ICBC-NET", "中国工商银行网上支付");
		hmCzType.put("JUNNET-NET", "骏网一卡通支付");
		hmCzType.put("LIANHUAOKCARD-NET", "联华OK卡支付");
		hmCzType.put("POST-NET", "中国邮政");
		hmCzType.put("SDB-NET", "深圳发展银行");
		hmCzType.put("SHTEL-NET", "电信聚信卡");
		hmCzType.put("SPDB-NET", "上海浦东发展银行");
		hmCzType.put("TONGCARD-NET", "积分支付");
		hmCzType.put("1000000-NET", "易宝会员支付");

		hmCzVipDay = new HashMap<Integer, Integer>();
		hmCzVipDay.put(100, 10);
		hmCzVipDay.put(200, 30);
		hmCzVipDay.put(500, 90);
		hmCzVipDay.put(1000, 200);
		
	}
	
	/**
	 * Synchronizing on the class ensures concurrent first calls build the tables once and share
	 * one instance.
	 */
	public static synchronized DataMap getInstance() {
		if (dmInstance == null) {
			dmInstance = new DataMap();
		}
		return dmInstance;

	}
	
	/** 获取新闻类型
	 * @param strPinyin
	 * @return
	 */
	public String getNewsTypeByPinyin(String strPinyin) {
		// Unknown codes, and a null code, yield the empty string.
		return hmNewsType.getOrDefault(strPinyin, "");
	}
	
	// 返回充值中文描述
	public String getCzType(String strType) {
		return hmCzType.getOrDefault(strType, "");
	}
	
	/**返回快速充值赠送的VIP天数的描述
	 * @param pay 充值金额
	 * @return
	 */
	public String getCzVipInfoByPay(int pay) {
		String vipInfo = "";
		// Only the exact amounts 100, 200, 500 and 1000 match. For example, pay 200 builds a
		// message naming 30 days, while 150 or 300 yield the empty string.
		if (pay >= 100 && hmCzVipDay.get(pay) != null ) {
			vipInfo = new StringBuilder("并且您已获得系统赠送的").append(hmCzVipDay.get(pay)).append("天的VIP会员资格").toString();
		} 
		return vipInfo;
	}
	
	/**返回快速充值赠送的VIP天数
	 * @param pay 充值金额
	 * @return
	 */
	public int getCzVipDaysByPay(int pay) {
		// Amounts missing from the table, such as 300, give 0, and 1000 gives 200.
		if (hmCzVipDay.get(pay) == null) {
			return 0;
		} else {
			return hmCzVipDay.get(pay);
		}
	}
}
