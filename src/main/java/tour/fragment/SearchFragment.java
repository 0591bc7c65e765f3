/*
 * Search page with a keyword field, a grid of popular keywords fetched from the server, and the
 * current user's saved search history. getKeyWord runs once when the view is built. Its worker
 * thread stores the parsed keywords in list and posts a result code to mnhandler, which fills the
 * grid or shows a toast. History is read from SearchHistoryDb by the user's accountId on every
 * onResume, so entries added by a search show up when the page comes back from the result screen.
 */
package tour.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.activity.SearchResultActivity;
import tour.adapter.MainSearchListAdapter;
import tour.adapter.SearchGridAdapter;
import tour.bean.HistoryBean;
import tour.bean.ScreenSize;
import tour.bean.UserBean;
import tour.db.SearchHistoryDb;
import tour.util.DateUtils;
import tour.util.JsonUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class SearchFragment extends Fragment implements View.OnClickListener {

	private EditText searchEdit;
	private TextView searchBtn;
	private Context context;
	private RelativeLayout clearBtn;
	private GridView gridView;// 热门关键词
	private ListView listView;// 历史记录
	private UserBean userBean;
	private MainSearchListAdapter historyAdapter;
	/**
	 * Popular keywords, written by the worker thread and read by mnhandler only after code 1001.
	 */
	private List<String> list;
	/**
	 * Its screenW is passed to the grid adapter when keywords arrive.
	 */
	private ScreenSize screenSize;// 屏幕

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_fragment, null);
		context = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		userBean = UserInfoUtil.getUserInfo(context);
		searchEdit = (EditText) view.findViewById(R.id.search_fragment_edit);
		searchBtn = (TextView) view.findViewById(R.id.search_fragment_searchBtn);
		gridView = (GridView) view.findViewById(R.id.search_fragment_grid);
		listView = (ListView) view.findViewById(R.id.search_fragment_listView);
		searchBtn.setOnClickListener(this);
		screenSize = ScreenSizeUtil.getScreenSize(context);
		historyAdapter = new MainSearchListAdapter(context);
		listView.setAdapter(historyAdapter);
		clearBtn = (RelativeLayout) view
				.findViewById(R.id.search_fragment_rela_clear);
		clearBtn.setOnClickListener(this);
		// Called after the grid and screenSize are set, because mnhandler uses both when the reply
		// comes back.
		getKeyWord();
	}

	@Override
	public void onResume() {
		super.onResume();
		List<HistoryBean> searchList;
		try {
			SearchHistoryDb db = new SearchHistoryDb(context);
			// Any failure here, including a null userBean, yields an empty history list instead of
			// an error.
			searchList = db.findAllHistoryData(userBean.accountId);
		} catch (Exception e) {
			searchList = new ArrayList<HistoryBean>();
		}
		historyAdapter.addList(searchList);
		historyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.search_fragment_searchBtn: {
			// Blank or whitespace-only input is not saved, but the result screen still opens with
			// an empty keyword.
			if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				SearchHistoryDb db = new SearchHistoryDb(context);
				HistoryBean bean = new HistoryBean();
				bean.name = searchEdit.getText().toString().trim();
				bean.userId = userBean.accountId;
				// The current time in milliseconds is stored as a string.
				bean.time = "" + DateUtils.getCurrentTimeMillis();
				db.insertHistoryData(bean);
			}
			Intent intent = new Intent(context, SearchResultActivity.class);
			intent.putExtra("keyword", searchEdit.getText().toString().trim());
			startActivity(intent);
			// The field is cleared after the result screen is started, so returning shows an empty
			// box.
			searchEdit.setText("");
			break;
		}

		case R.id.search_fragment_rela_clear: {
			SearchHistoryDb db = new SearchHistoryDb(context);
			// Rows are removed through the database helper, then the adapter is given an empty
			// list, so the screen clears without reloading.
			db.deleteData(context);
			List<HistoryBean> list = new ArrayList<HistoryBean>();
			list.clear();
			historyAdapter.addList(list);
			historyAdapter.notifyDataSetChanged();
			break;
		}

		}
	}

	private void getKeyWord() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					String jsonData = SyncHttp
							.httpGet(
									"https://203.0.113.10:8080/api/v1/keyword",
									"");
					SysPrintUtil.pt("\ufffd\u03f4\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa",
							"https://203.0.113.10:8080/api/v1/keyword");
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:",
							jsonData);
					list = JsonUtil.getKeyWord(jsonData);
					// A null or empty keyword list is reported as 1002 and leaves the grid unset.
					if (list != null && list.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}

				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}

				mnhandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mnhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				// A new adapter is built for each successful reply.
				gridView.setAdapter(new SearchGridAdapter(context,
						list, screenSize.screenW));
				break;
			case 1002:
				ToastUtil.showToast(context,
						"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "\ufffd\ufffd\ufffd\ufffd\ucce3", Toast.LENGTH_SHORT);
				break;

			}
		}
	};
}
