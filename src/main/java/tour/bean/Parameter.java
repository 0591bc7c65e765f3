/*
 * Name/value pair for a request parameter, with getters and setters over private fields. The
 * no-argument constructor leaves both fields empty. The two-argument constructor stores the given
 * strings as they are, including null.
 */
package tour.bean;

/**
 * 请求参数（名称和值）
 *
 */
public class Parameter {
	private String name = "";
	private String value = "";

	public Parameter() {
	}

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
