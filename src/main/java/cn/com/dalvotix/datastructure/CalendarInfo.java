package cn.com.dalvotix.datastructure;

/**
 * 签到日历信息
 *
 */
public class CalendarInfo {
  // 已领取的日期
  public String date;
  // flag标志是否领取
  public boolean signed;
}
