/*
 * Holds the server's timing, run-mode, payout-multiplier and external API settings in one static
 * snapshot read from config.properties. Class initialization calls reload, which builds a Config
 * with built-in defaults, overwrites each field whose name matches a property key by reflection,
 * swaps it in and prints it. The static getters read that snapshot, and timing values kept in
 * seconds are returned in milliseconds. Config's setters clamp or reject out-of-range values, but
 * loadConfig writes the fields directly and never calls them.
 */
package ext.pagent;

import ext.common.util.ClassUtil;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerConfig {
	
    static final Logger logger = LoggerFactory.getLogger(ServerConfig.class);

	/**
	 * The current snapshot; reload replaces it as a whole rather than mutating it, and it is
	 * non-null once class initialization has finished.
	 */
	private static Config config;
	
	static {
		// Runs once at class initialization so every static getter finds a loaded snapshot; a
		// missing or unreadable file still gives the defaults.
		reload();
	}

	public static boolean isRunModeDanger() {
		// Case-sensitive match against "danger"; because loadConfig stores the raw property text,
		// a file value of "Danger" leaves the server in normal mode.
		return config.getRunMode().equals(Config.RUNMODE_DANGER);
	}
	
	public static boolean isRunModeNormal() {
		return !isRunModeDanger();
	}

	public static boolean getNextIssueAvalible() {
		return config.getNextIssueAvalible();
	}

	public static int getNextIssueTimeOffset() {
		// Seconds become milliseconds, so the default of 10 returns 10000; the other timing
		// getters below scale the same way, but getReviewDaysBack counts days and is not scaled.
		return config.getNextIssueTimeOffset()*1000;
	}

	public static int getBettingPeriodTimeOffset() {
		return config.getBettingPeriodTimeOffset()*1000;
	}

	public static int getBettingPeriodTimeOffsetShort() {
		return config.getBettingPeriodTimeOffsetShort()*1000;
	}

	public static int getBettingEndTimeDelay() {
		return config.getBettingEndTimeDelay()*1000;
	}

	public static int getDrawingContinueTime() {
		return config.getDrawingContinueTime()*1000;
	}

	public static int getReviewDaysBack() {
		return config.getReviewDaysBack();
	}

	public static int getCreateCurrIssueNeedBettingTimeLeft() {
		return config.getCreateCurrIssueNeedBettingTimeLeft()*1000;
	}

	public static String getNowapiAppkey() {
		return config.getNowapiAppkey();
	}

	public static String getNowapiSign() {
		return config.getNowapiSign();
	}

	public static double getSettleTimesDxds() {
		return config.getSettleTimesDxds();
	}

	public static double getSettleTimesBodan() {
		return config.getSettleTimesBodan();
	}
	
	public static void reload() {
		// The new object is filled completely before the shared reference changes, so the old
		// values stay in effect until loading ends; nothing is merged, so a key dropped from the
		// file reverts that field to its default.
		Config cfgNew = new Config();
		loadConfig(cfgNew);
		config = cfgNew;
		print();
	}
	
	public static void print() {
		PrintUtil.printServerConfig(config);
	}

	/**
	 * Reads config.properties from the directory given by ClassUtil.getClassPath and copies each
	 * property whose key equals a declared field name of the given Config, converting by the
	 * field's type; if the file cannot be read, every field keeps its initial value.
	 */
	public static void loadConfig(Config config) {
		Properties properties = new Properties();
		try {
			String configPath = ClassUtil.getClassPath(ServerConfig.class) + "/config.properties";
			logger.info("config.properties's path:{}", configPath);
			try (FileInputStream in = new FileInputStream(configPath)) {
				properties.load(in);
			}
			logger.info("load config.properties success.");
		} catch (Exception ex) {
			logger.warn("load config.properties failure. then use default config.");
			ex.printStackTrace();
		}
		Class<?> configClass = config.getClass();
		// getDeclaredFields also returns the static constants, so a property naming one of them
		// fails in field.set and is only printed.
		for (Field field : configClass.getDeclaredFields()) {
			try {
				String propVal = properties.getProperty(field.getName());
				if (propVal != null) {
					// Properties.load(InputStream) decodes bytes as ISO-8859-1; taking those bytes
					// back and decoding them with the platform default charset restores non-Latin
					// text when the file uses that default encoding.
					String p = new String(propVal.getBytes("iso8859-1")).trim();//解决中文乱码
					// Required because every field of Config is private.
					field.setAccessible(true);
					if (field.getType().equals(String.class)) {
						field.set(config, p);
					}else if (field.getType().equals(String[].class)) {
						// Elements are not trimmed one by one: "a, b" gives "a" and " b".
						field.set(config, p.split(","));
					} else if (field.getType().equals(int.class)) {
						// A non-numeric value throws NumberFormatException, which the catch below
						// prints, and the default stays; values also skip the setters' clamps, so
						// bettingPeriodTimeOffset=5 is stored as 5, not 20.
						field.setInt(config, Integer.parseInt(p));
					} else if (field.getType().equals(long.class)) {
						field.setLong(config, Long.parseLong(p));
					} else if (field.getType().equals(double.class)) {
						field.setDouble(config, Double.parseDouble(p));
					} else if (field.getType().equals(boolean.class)) {
						// Any text other than "true" in any case yields false.
						field.setBoolean(config, Boolean.parseBoolean(p));
					}else {
						// Fields of any other type are left at their defaults.
						logger.warn("[var:{}]类型", field.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Its field initializers are the defaults that hold whenever the file lacks a key; the private
	 * constructor limits creation to ServerConfig.
	 */
	static class Config {
		private final static int BETTING_PERIOD_TIME_OFFSET_MIN = 20;//封單停止寫號時間
		/**
		 * These bounds are enforced only by the setters below.
		 */
		private final static int BETTING_ENDTIMEDELAY_MAX = 8;
		private final static double SETTLE_TIMES_DXDS_MAX = 2d;
		private final static double SETTLE_TIMES_BODAN_MAX = 10d;
		private final static String RUNMODE_DANGER = "danger";
		private final static String RUNMODE_NORMAL = "normal";

		private String runMode = RUNMODE_NORMAL;//运行模式：danger危险模式
		private boolean nextIssueAvalible = true;//true:有可用的一下期
		private int nextIssueTimeOffset = 10;//（秒），等待下一期

		private int bettingPeriodTimeOffset = 60;//（秒）一般情况，封盘结束倒计时（可以写号），即停注时间
		private int bettingPeriodTimeOffsetShort = 30;//（秒）较短情况，封盘结束倒计时（可以写号），即停注时间
		private int bettingEndTimeDelay = 3;//（秒）封盘结束延时（开盘更新后，再次写入封盘结束），用於等待注单
		private int drawingContinueTime = 80;//（秒）开盘持续时间，开盘（户外直播）持续时间
		private int reviewDaysBack = 2;//开盘时候检查并且审核的天数（向前）

		private int createCurrIssueNeedBettingTimeLeft = 20;//（秒）
		private double settleTimesDxds = 1.95;//大小单双结算倍率
		private double settleTimesBodan = 9.5;//波膽结算倍率

		private String nowapiAppkey;//接口appkey
		private String nowapiSign;//接口签名


		private Config(){}

		public boolean getNextIssueAvalible() {
			return nextIssueAvalible;
		}

		public void setNextIssueAvalible(boolean nextIssueAvalible) {
			this.nextIssueAvalible = nextIssueAvalible;
		}

		public int getNextIssueTimeOffset() {
			return nextIssueTimeOffset;
		}

		public void setNextIssueTimeOffset(int nextIssueTimeOffset) {
			this.nextIssueTimeOffset = nextIssueTimeOffset;
		}

		public int getBettingPeriodTimeOffset() {
			return bettingPeriodTimeOffset;
		}

		public void setBettingPeriodTimeOffset(int bettingPeriodTimeOffset) {
			// Floors at 20 seconds: 10 becomes 20, 45 stays 45.
			this.bettingPeriodTimeOffset = (bettingPeriodTimeOffset > BETTING_PERIOD_TIME_OFFSET_MIN ? bettingPeriodTimeOffset : BETTING_PERIOD_TIME_OFFSET_MIN);
		}

		public int getBettingPeriodTimeOffsetShort() {
			return bettingPeriodTimeOffsetShort;
		}

		public void setBettingPeriodTimeOffsetShort(int bettingPeriodTimeOffsetShort) {
			this.bettingPeriodTimeOffsetShort = (bettingPeriodTimeOffsetShort > BETTING_PERIOD_TIME_OFFSET_MIN ? bettingPeriodTimeOffsetShort : BETTING_PERIOD_TIME_OFFSET_MIN);
		}

		public int getBettingEndTimeDelay() {
			return bettingEndTimeDelay;
		}

		public void setBettingEndTimeDelay(int bettingEndTimeDelay) {
			// Caps at 8 seconds: 12 becomes 8, 3 stays 3.
			this.bettingEndTimeDelay = (bettingEndTimeDelay < BETTING_ENDTIMEDELAY_MAX ? bettingEndTimeDelay : BETTING_ENDTIMEDELAY_MAX);
		}

		public int getDrawingContinueTime() {
			return drawingContinueTime;
		}

		public void setDrawingContinueTime(int drawingContinueTime) {
			this.drawingContinueTime = drawingContinueTime;
		}

		public int getReviewDaysBack() {
			return reviewDaysBack;
		}

		public void setReviewDaysBack(int reviewDaysBack) {
			this.reviewDaysBack = reviewDaysBack;
		}

		public int getCreateCurrIssueNeedBettingTimeLeft() {
			return createCurrIssueNeedBettingTimeLeft;
		}

		public void setCreateCurrIssueNeedBettingTimeLeft(int createCurrIssueNeedBettingTimeLeft) {
			this.createCurrIssueNeedBettingTimeLeft = createCurrIssueNeedBettingTimeLeft;
		}

		public String getRunMode() {
			return runMode;
		}

		public void setRunMode(String runMode) {
			// Any value other than "danger" in any case maps to normal; a null argument throws
			// NullPointerException.
			if (runMode.equalsIgnoreCase(RUNMODE_DANGER)) {
				this.runMode = RUNMODE_DANGER;
			}else {
				this.runMode = RUNMODE_NORMAL;
			}
		}

		public double getSettleTimesDxds() {
			return settleTimesDxds;
		}

		public void setSettleTimesDxds(double settleTimesDxds) {
			// Out-of-range values are ignored, not clamped: 2.5 or 0 keeps the current value, such
			// as the default 1.95.
			if (settleTimesDxds > 0 && settleTimesDxds < SETTLE_TIMES_DXDS_MAX) {
				this.settleTimesDxds = settleTimesDxds;
			}
		}

		public double getSettleTimesBodan() {
			return settleTimesBodan;
		}

		public void setSettleTimesBodan(double settleTimesBodan) {
			// Same rule with an upper bound of 10: 9.5 is accepted, 10 is ignored.
			if (settleTimesBodan > 0 && settleTimesBodan < SETTLE_TIMES_BODAN_MAX) {
				this.settleTimesBodan = settleTimesBodan;
			}
		}

		public String getNowapiAppkey() {
			return nowapiAppkey;
		}

		public void setNowapiAppkey(String nowapiAppkey) {
			this.nowapiAppkey = nowapiAppkey;
		}

		public String getNowapiSign() {
			return nowapiSign;
		}

		public void setNowapiSign(String nowapiSign) {
			this.nowapiSign = nowapiSign;
		}
	}

}
