/*
 * Points total kept as a string, with its records in a list that starts null.
 */
package tour.bean;

import java.util.List;

/**
 * 积分（总数和记录）
 *
 */
public class IntegralDataBean {
	public String total = "";
	public List<IntegralBean> list;
}
