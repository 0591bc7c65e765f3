/*
 * Detail holder whose text fields start as empty strings, while the images and tags lists stay
 * null until assigned.
 */
package tour.bean;

import java.util.List;

/**
 * 景点详情
 *
 */
public class SightBean {
	public String id = "";
	public String companyId = "";
	public String name = "";
	public String price = "";
	public String content = "";
	public String bestTime = "";
	public List<String> images;
	public List<String> tags;
}
