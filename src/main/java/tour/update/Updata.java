/*
 * Checks for a newer app version in two steps: getServerVerCode fetches the server's version JSON
 * and stores its fields, then findNewVerCode shows a dialog built from them. The fetch is
 * synchronous network I/O and the dialog needs the UI thread, so the two calls run on different
 * threads and in that order. newVerCode stays -1 until a fetch succeeds.
 */
package tour.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import tour.bean.UpdateData;
import tour.util.JsonUtil;
import tour.util.SyncHttp;

/**
 * 版本更新：获取服务器上的版本，发现新版本时提示下载
 *
 */
public class Updata {
	public float newVerCode = -1;// 服务器上的版本号
	private String versionName = "";// 服务器上的版本名称
	private String url = "";// 新版本的下载地址

	/**
	 * 获取服务器上的版本信息（在子线程中调用），成功返回true
	 */
	public boolean getServerVerCode() {
		try {
			String jsonData = SyncHttp.httpGet("https://203.0.113.10:8080/api/v1/version", "");
			UpdateData data = JsonUtil.getUpdateData(jsonData);
			// A non-numeric version throws NumberFormatException, which is caught below, so the
			// method returns false and versionName and url keep their earlier values.
			newVerCode = Float.parseFloat(data.version);
			versionName = data.versionName;
			url = data.url;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 提示发现新版本
	 */
	public void findNewVerCode(final Activity activity) {
		// versionName is still empty here if getServerVerCode has not succeeded.
		new AlertDialog.Builder(activity)
				.setTitle("版本更新")
				.setMessage("发现新版本" + versionName + "，是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the link in whichever app handles ACTION_VIEW for the URI, after
						// passing it through SyncHttp.at.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SyncHttp.at(url)));
						activity.startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
}
