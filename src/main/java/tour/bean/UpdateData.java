/*
 * Filled by JsonUtil.getUpdateData; Updata parses version with Float.parseFloat, so version must
 * hold a number.
 */
package tour.bean;

/**
 * 版本信息
 *
 */
public class UpdateData {
	public String version = "";
	public String versionName = "";
	public String url = "";
}
