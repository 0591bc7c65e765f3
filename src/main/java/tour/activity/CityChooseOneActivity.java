/*
 * Lets the user pick a city and returns its Title as "name" and its code as "code" with result
 * code 200. City data is loaded on a worker thread and handed to mHandler on the main thread. It
 * comes from an HTTP GET when a companyCategory extra is given, otherwise from a local file. Type
 * "1" cities fill a grid that serves as the ListView header. Two more worker-thread rounds,
 * relayed through cHandler and then handler, sort all cities and build the list field: titles
 * whose first character fails isChinese are tagged "#" and placed ahead of the pinyin-sorted rest.
 * The SelectLetterView and the scroll listener read that list to keep the current letter in step.
 */
package tour.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import tour.adapter.CityGridAdapter;
import tour.adapter.CityChooseOneListAdapter;
import tour.app.ExitApplication;
import tour.bean.CityData;
import tour.app.Configs;
import tour.bean.ScreenSize;
import tour.util.DialogShowUtil;
import tour.util.FileReadWriteUtil;
import tour.util.JsonUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.UserInfoUtil;
import tour.view.SelectLetterView;

public class CityChooseOneActivity extends Activity{
	private CityGridAdapter gridAdapter;
	private SelectLetterView letterview;
	private LinearLayout back ,headRight;
	private TextView title;
	private Context context;
	private LayoutInflater mInflater;
	private ScreenSize screenSize;
	private List<CityData> newCityList;
	
	/**
	 * Parsed city records, replaced wholesale by each fetch and later sorted in place by
	 * getSortListFrompin, so their order changes after loading.
	 */
	private List<CityData> cityListData=new ArrayList<CityData>();
	/**
	 * Type "1" cities shown in the header grid, filled by mHandler on a 1001 message.
	 */
	private List<CityData> hostListData=new ArrayList<CityData>();
	private List<CityData> noHostListData =new ArrayList<CityData>();
	
	/**
	 * Last firstVisibleItem reported by the scroll listener; the grid header counts as position 0.
	 */
	private int firstItemIndex;
	private ListView listView;

	private DialogShowUtil dialogShowStyle;
	
	
	
	private TextView nowSite;
	private String ltName ="";
    private String tag ="";
    /**
     * Chooses the data source: a non-empty value makes getDataListDatas call the server, while
     * null or empty reads the local file.
     */
    private String companyCategory ="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_choose_one_activity);

		this.context = this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView(){
		this.mInflater = LayoutInflater.from(context);
		screenSize = ScreenSizeUtil.getScreenSize(context);
		if(getIntent() != null){
			ltName = getIntent().getStringExtra("locationName");
			companyCategory = getIntent().getStringExtra("companyCategory");

		}
		this.back =  findViewById(R.id.head_left);
		this.title =  findViewById(R.id.head_title);
		title.setText("城市选择");

		this.headRight =  findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		setBackClick();
		
		nowletter = findViewById(R.id.nowletter);
		
		letterview=findViewById(R.id.letter);
		letterview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						letterview.setBackgroundColor(getResources().getColor(R.color.tr));
						break;
					case MotionEvent.ACTION_UP:
						letterview.setBackgroundColor(getResources().getColor(R.color.tr1));
						break;
					default:

						break;
				}
				// Returning false leaves the event to SelectLetterView's own touch handling; this
				// listener only swaps the bar's background between the tr and tr1 colours.
				return false;
			}
		});
		listView=findViewById(R.id.listview);
		// The grid is added as a header, so it scrolls with the list and takes adapter position 0,
		// which shifts every list row down by one.
		View view = mInflater.inflate(R.layout.city_grid_item, null);
		listView.addHeaderView(view);
		GridView gridView = view.findViewById(R.id.city_grid_item_grid);
		gridAdapter = new CityGridAdapter(this,screenSize.screenW);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Grid positions index straight into the adapter's list, since the grid has no
				// header of its own.
				List<CityData> dataList=gridAdapter.getAll();
				Intent intent = new Intent();
				intent.putExtra("name", dataList.get(position).Title);
				intent.putExtra("code", dataList.get(position).code);
				setResult(200, intent);
				finish();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires on every scroll, including before the list exists; scrollitem does nothing
				// until list is set.
				firstItemIndex = firstVisibleItem;
				scrollitem(firstItemIndex);
			}
		});
		nowSite = findViewById(R.id.city_choose_activity_now);
		dialogShowStyle = new DialogShowUtil(this, getResources().getString(R.string.load_data));
		// The loading dialog stays up until mHandler gets a non-1001 message or handler installs
		// the list adapter.
		dialogShowStyle.dialogShow();
		getDataListDatas();
	}

	private void setBackClick() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				CityChooseOneActivity.this.finish();
			}
		});
	}
	/**
	 * Letter indicator handed to SelectLetterView once the list is ready.
	 */
	TextView nowletter;
	/**
	 * Sorted rows shown in the ListView, written by read()'s worker thread and read on the main
	 * thread by handler, scrollitem and the row click listener.
	 */
	private List<CityData> list;
   @SuppressLint("HandlerLeak")
   private  Handler handler=new Handler(){

		// Runs on the main thread after read() builds list. On the 1001 path list is non-empty,
		// because getlist copies every cityListData entry, so list.get(0) supplies the starting
		// letter.
		public void handleMessage(Message msg) {
			dialogShowStyle.dialogDismiss();
			letterview.setList(list);
			letterview.setPuListView(listView);
			letterview.setNowTextView(nowletter);
			final CityChooseOneListAdapter adapter=new CityChooseOneListAdapter(CityChooseOneActivity.this, list);
			listView.setAdapter(adapter);
			letterview.setNowLetter(list.get(0).letter);

		};




	};

   private void read(){

 	  // getlist runs off the main thread; if it throws, the exception is only printed and no
 	  // message reaches handler, so no list adapter is installed.
 	  new Thread(new Runnable() {
 		public void run() {
 			try {
 				list=getlist();
 				handler.sendEmptyMessage(0);
  				
 			} catch (Exception e) {
 				e.printStackTrace();
 			}
 		}
 	}).start();
   }
   
   /**
    * Builds the list shown in the ListView. Every entry whose letter is "#" comes first, then the
    * entries sorted by pinyin. Each copy made below carries Title and code.
    */
   private List<CityData> getlist() throws Exception{
		// Only Title and code are copied, so letter is set afresh by the two sort helpers below
		// and cityListData's objects are neither reordered nor retagged here.
		List<CityData> list=new ArrayList<CityData>();
 		for (int i = 0; i < cityListData.size(); i++) {
 			CityData city=new CityData();
 			city.Title=cityListData.get(i).Title;
 			city.code=cityListData.get(i).code;
 			list.add(city);
		}
 		List<CityData> otherlist=new ArrayList<CityData>();
 		List<CityData> pinlist=new ArrayList<CityData>();

 		for (int i = 0; i < list.size(); i++) {
 			// charAt(0) needs a non-empty Title. Titles starting with an ASCII letter also pass
 			// isChinese, so they join the pinyin group rather than the "#" group.
 			if (isChinese(list.get(i).Title.charAt(0))) {
 				 pinlist.add(list.get(i));
			}else {
				otherlist.add(list.get(i));
			}
		} 
 		pinlist=getSortListFrompin(pinlist);
 		otherlist =getSortListFrome(otherlist); 
 		list.clear();
 		for (int i = 0; i < otherlist.size(); i++) {
 			list.add(otherlist.get(i));
		}
 		for (int i = 0; i < pinlist.size(); i++) {
 			list.add(pinlist.get(i));
		}

 		return list;
    }


 	
   
 	/**
 	 * Compares the char's numeric value against the range from ai to af and against the ASCII
 	 * ranges A-Z (65-90) and a-z (97-122). For example, 'P' (80) returns true and '3' (51) returns
 	 * false.
 	 */
 	public boolean isChinese(char c) {

 		int ai = 19968;

 		int af = 171941;
 		if ((c >= ai && c <= af)||(c >= 65 && c <= 90)||(c >= 97 && c <= 122) ){
 			return true;
		}
    
     return false;
	}
 	
 	
 	
 	
 	/**
 	 * Rebuilds list from the current cityListData without fetching again.
 	 */
 	public void onRefresh(){
 		read();
 	}
    
 	/**
 	 * Sorts the given list in place by its getPinYin key, then sets each letter to the upper-cased
 	 * first character of that key; it returns the same list object.
 	 */
 	private List<CityData> getSortListFrompin(List<CityData> list ) throws BadHanyuPinyinOutputFormatCombination{

 		 Collections.sort (list, new Comparator<CityData>() {

 			public int compare(CityData o1, CityData o2) {
 				int compare=0;
 				 
 				try {
 					// A format exception makes the pair compare as equal instead of aborting the
 					// sort.
 					compare = getPinYin(o1.Title).compareTo(getPinYin(o2.Title));
 				} catch (BadHanyuPinyinOutputFormatCombination e) {
 					e.printStackTrace();
 				}
  
 				return compare;
 			}
 		});
 		for (int i = 0; i < list.size(); i++) {
 			// Example: no char in "Paris" has a pinyin reading, so the key is "Paris-Paris" and
 			// letter becomes "P". A lower-case "paris" keeps its case in the key, so it sorts
 			// after every capitalised key yet still gets letter "P".
 			list.get(i).letter=strTOup(getPinYin(list.get(i).Title));
		}
 		return list;
 		
 	}
 	
	/**
	 * Would throw on an empty string, but getPinYin never returns one because it always appends
	 * "-".
	 */
	private String strTOup(String str) {
		return ("" + str.charAt(0)).toUpperCase();
	}

	/**
	 * Orders by String.compareTo on Title (UTF-16 code units) and tags every entry "#", so these
	 * rows form a single "#" section.
	 */
	private List<CityData> getSortListFrome(List<CityData> list) {
 
		Collections.sort(list, new Comparator<CityData>() {

			public int compare(CityData o1, CityData o2) {

				return o1.Title.compareTo(o2.Title);
			}
		});
		for (int i = 0; i < list.size(); i++) {
			list.get(i).letter = "#";
		}
		return list;
	}
 	
	/**
	 * Builds a sort key. Each char becomes its first toneless pinyin reading, or stays itself when
	 * pinyin4j has none. The original text is appended after "-", so titles with equal pinyin
	 * still order by their characters.
	 */
	public static String getPinYin(String zhongwen ) throws BadHanyuPinyinOutputFormatCombination {
		
        String zhongWenPinYin = "";
        
        char[] chars = zhongwen.toCharArray();

        for (int i = 0; i < chars.length; i++) {

            // Only pinYin[0] is used, so a character with several readings always takes the first
            // one listed.
            String[] pinYin = PinyinHelper.toHanyuPinyinStringArray(chars[i], getDefaultOutputFormat());

            if(pinYin==null){
                zhongWenPinYin+=chars[i];
                continue;
            }
            
            zhongWenPinYin += pinYin[0];
        }
		return zhongWenPinYin+"-"+zhongwen;
	}
	
	public static HanyuPinyinOutputFormat getDefaultOutputFormat(){
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_U_AND_COLON writes ü as "u:" in the keys.
        format.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
        return format;
    }
	
	/**
	 * Keeps the letter bar's indicator in step with the first visible row, but not while
	 * letterview.isTouching() is true.
	 */
	public void scrollitem(final int first) {
		if (letterview != null && list != null) {
			if (!letterview.isTouching()) {
				letterview.setNowLetter(list.get(first).letter);
			}
		}

	}
    
    /**
     * Sorts cityListData in place on a worker thread, tagging each letter, then posts to cHandler.
     * On a format exception nothing is posted, and the chain stops before read().
     */
    private void setListDataShow(final List<String> list,final List<CityData> listCity){
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					newCityList = getSortListFrompin(cityListData);
					msg.obj = listCity;
					cHandler.sendMessage(msg);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			};
		}).start();
    }
    /**
     * Installs the row click listener and then starts read(); msg.obj is not consulted.
     */
    private Handler cHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
                        Intent intent = new Intent();
						// Position 0 is the grid header view, so list rows are offset by one.
						// list holds the rows as shown: the "#" entries, then pinyin order.
						intent.putExtra("name",list.get(position-1).Title);
						intent.putExtra("code",list.get(position-1).code);
						setResult(200,intent);
						finish();
    			}
    		});
    		read();
    	}
    };

	 /**
	  * Main-thread result of getDataListDatas. 1001 means data was found; 1002 (empty) and 1003 (error) only close the loading dialog.
	  * Type "1" cities fill the grid header, then the sort and list chain begins.
	  */
	 public Handler mHandler = new Handler(){
			 
		 @Override
		 public void handleMessage(Message msg) {
			 switch (msg.what){
			 case 1001:
			 	for(int i=0; i<cityListData.size(); i++){
			 		CityData bean = cityListData.get(i);
			 		// bean.type must be non-null here, and only "1" entries reach the grid.
			 		if (bean.type.equals("1")) {
                        hostListData.add(bean);
			 		} else {
                        noHostListData.add(bean);
			 		}
			 	}
				
				List<String> list = new ArrayList<String>();
				for (CityData hostCityBean : cityListData) {
					list.add(hostCityBean.Title);
				}
				gridAdapter.addList(hostListData, false);
				gridAdapter.notifyDataSetChanged();

				setListDataShow(list,cityListData);
				break;
			 
			 default:
				 dialogShowStyle.dialogDismiss();
				 break;
			 }
		 }
	 };

	/**
	 * Fetches on a worker thread and reports through mHandler: 1001 for a non-empty parsed list,
	 * 1002 for a null or empty one, and 1003 for any exception while fetching or parsing.
	 */
	private void getDataListDatas() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				String jsonString = null;
				try {
					if (companyCategory!=null&&!companyCategory.equals("")) {
						String baseUrl = "https://203.0.113.10:8080/api/v1/area";
						// The query joins the country code from UserInfoUtil and companyCategory
						// as they are.
						String parmas="?isoCountryCode="+UserInfoUtil.getCityData(context)+"&companyCategory="+companyCategory;
						jsonString = SyncHttp.httpGet(baseUrl,parmas);
					}else{
						jsonString = FileReadWriteUtil
								.readFileSdcardFile(Configs.FILE_PATH,
										"/city");
					}
					// noHostListData is emptied before the new data is parsed.
					noHostListData.clear();
					// Replaces cityListData rather than merging into it; a null result leads to
					// 1002.
					cityListData = JsonUtil.getCityData(jsonString);
					SysPrintUtil.pt("json==上传的服务器的数据为","https://203.0.113.10:8080/api/v1/area"+"?isoCountryCode="+UserInfoUtil.getCityData(context)+"&companyCategory="+companyCategory);
					Log.v("json==获取到的服务器的数据为",jsonString);

					if (cityListData != null
							&& cityListData.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1003;
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
}
