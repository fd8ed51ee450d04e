/*
 * Formats long and double amounts with digit grouping through one DecimalFormat per instance, so
 * 20020 becomes "20,020".
 */
package com.selbenia.common.util;

import java.text.DecimalFormat;

/**
 * 钱数格式化工具类
 * 根据需求可以有不同的格式化 ：20020.00 ; $20020 ; 2002 0
 * 目前使用的格式化： 20,020
 */
public class ScoreFormatUtil {
      private static final ScoreFormatUtil sfInstance = null;
      private DecimalFormat df = null;

      private ScoreFormatUtil() {
            df = new DecimalFormat();
      }
      public static synchronized ScoreFormatUtil getInstance() {
            if( sfInstance == null )
                  return new ScoreFormatUtil();
            return sfInstance;
      }
      public String formatScore( long score ) {
            // The pattern is set again on each call. It has no fraction digits, so doubles round
            // to a whole number (HALF_EVEN by default), and 20020.5 gives "20,020". The separator
            // follows the default locale.
            df.applyPattern("###,###,###,###");
            return df.format(score);
      }

      public String formatScore( double score ) {
            df.applyPattern("###,###,###,###");
            return df.format(score);
      }

}
