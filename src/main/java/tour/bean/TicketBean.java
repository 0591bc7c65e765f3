/*
 * List item holder; implementing Serializable lets it travel in an Intent or Bundle as a
 * serializable extra.
 */
package tour.bean;

import java.io.Serializable;

/**
 * 门票 / 包车 / 医疗列表项
 *
 */
public class TicketBean implements Serializable {
	public String id = "";
	public String name = "";
	public String price = "";
	public String companyId = "";
	public String thumbnail = "";
}
