// Stand-in for the app's backend server (part of the server replacement, see TourServer).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * A registered account, kept in memory. avatar holds an image name served under /img/ (see
 * TourServer.imageUrl), or a full URL given by a third-party sign-in.
 * Per-account records live in named lists: list("messages") ({id, senderAccountId, title,
 * createTime, readFlag, content}), list("points") ({name, num, createTime}); other domains add
 * their own lists the same way (favorites, orders, ...).
 */
public class UserAccount {
	public String accountId = "";
	public String phoneNumber = "";
	public String password = "";
	public String token = "";
	public String nickname = "";
	public String sex = "";
	public String birthday = "";
	public String email = "";
	public String areaCode = "";
	public String avatar = "";
	public String promoteCode = "";
	/** "type:account" for an account made by a third-party sign-in, else "". */
	public String thirdParty = "";

	private final Map<String, List<JsonObject>> lists = new LinkedHashMap<String, List<JsonObject>>();

	/** The named list, created empty on first use. */
	public List<JsonObject> list(String name) {
		List<JsonObject> l = lists.get(name);
		if (l == null) {
			l = new ArrayList<JsonObject>();
			lists.put(name, l);
		}
		return l;
	}

	/** Adds a points record {name, num, createTime} (none for 0 points). */
	public void addPoints(String name, int num) {
		if (num != 0) {
			JsonObject p = new JsonObject();
			p.addProperty("name", name);
			p.addProperty("num", num);
			p.addProperty("createTime", TourServer.now());
			list("points").add(p);
		}
	}

	/** The sum of num over list("points"). */
	public int pointTotal() {
		int total = 0;
		for (JsonObject p : list("points")) {
			total += p.get("num").getAsInt();
		}
		return total;
	}
}
