/*
 * Shows a paged list of recommended exhibitions from the server, narrowed by four filters: time,
 * area, industry and scale. The filter fields and page_index are shared state: each filter choice
 * sets its field, resets page_index to 1, clears the rows and calls loadData, and the response
 * comes back through RecommendExJsonHandler to loadDataCallBack, which appends rows and advances
 * page_index. The list's load-more callback calls loadData again for the next page. The area
 * filter is a two-level dialog: tapping a province starts a thread that reads its cities from the
 * local database and posts them to mHandler, which fills the right-hand list on the handler's
 * thread. Industry and province options come from database managers, and time options are
 * recomputed from today's midnight each time the filter bar is opened.
 */
package com.belrezo.invitemeeting.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.recom.ExhibitionDetailActivity;
import com.belrezo.invitemeeting.adapter.CanSelectedListAdapter;
import com.belrezo.invitemeeting.adapter.RecommendListAdapter;
import com.belrezo.invitemeeting.customui.CustomListView;
import com.belrezo.invitemeeting.database.manager.AreaDBManager;
import com.belrezo.invitemeeting.database.manager.IndustryDBManager;
import com.belrezo.invitemeeting.http.httphandler.RecommendExJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpRecommendExHelper;
import com.belrezo.invitemeeting.model.Area;
import com.belrezo.invitemeeting.model.Exhibition;
import com.belrezo.invitemeeting.model.Industry;
import com.belrezo.invitemeeting.model.RecommendExhibition;
import com.belrezo.invitemeeting.model.custommodel.FilterSize;
import com.belrezo.invitemeeting.model.custommodel.FilterTime;
import com.belrezo.invitemeeting.model.jsonutil.RecommendExJsonResolver;
import com.belrezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRecommend extends Fragment {
	/**
	 * 1-based page to request next; loadDataCallBack increments it only after a non-empty page,
	 * and every filter change puts it back to 1.
	 */
	private int page_index = 1;
	/**
	 * Page size sent as page_num; a response with fewer rows than this is treated as the last
	 * page.
	 */
	private int show_num = 10;
	/**
	 * Seconds taken from the chosen FilterTime; 0 is the first, unlimited entry.
	 */
	private long filter_time = 0;
	/**
	 * Set to the chosen Area id, or reset when the first left-hand entry is picked.
	 */
	private String filter_area = "";// 城市过滤
	private String filter_industry = ""; // 行业过滤
	/**
	 * Code of the chosen FilterSize, 0 to 4, with 0 for the first entry.
	 */
	private int filter_scale = 0;

	CustomListView customListView; // 展会列表
	ImageView iv_filter; // 过滤按钮
	LinearLayout ll_menubar; // 工具栏
	// 四个过滤按钮
	TextView tv_timeFilter;
	TextView tv_adressFilter;
	TextView tv_professionFilter;
	TextView tv_sizeFilter;

	List<RecommendExhibition> recommendExhibitionList;
	Activity activity;
	ProgressBar pb_loading;
	RecommendListAdapter recommendListAdapter;
	AreaDBManager areaDBManager;

	private List<Industry> industryList; // 行业数据
	private List<Area> areaListOfChina; // 中国所有省级及直辖市
	/**
	 * Names of areaListForProvince in the same order, rebuilt in mHandler for each province
	 * picked.
	 */
	public static String[] addresses_city; // 省份下的城市
	private List<FilterTime> filterTimeList; // 时间过滤
	private List<FilterSize> filterSizeList; // 规模过滤
	private String[] industries;
	private String[] sizes;
	private String[] times;
	// 城市过滤的级联菜单
	private ListView lv_left;
	/**
	 * Static, so it is shared by every instance of this fragment; reassigned each time the area
	 * dialog opens.
	 */
	public static ListView lv_right;
	private List<Area> areaListForProvince;
	/**
	 * Position in lv_left of the last province tapped. getCityListRun uses it as an index into
	 * areaListOfChina, the same list lv_left's adapter is built over. It is set back to -1 after a
	 * city is chosen.
	 */
	public static int oldSelectIndex = -1; // 记住前一次点击lv_left的选项位置
	/**
	 * Row whose highlight is undone when a different province is tapped.
	 */
	public static View oldSelectView = null;// 记住前一次点击lv_left的View
	CanSelectedListAdapter canSelectedListAdapter;
	/**
	 * Area dialog currently on screen; both list handlers cancel it once a choice is made.
	 */
	Dialog AreaFilterDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("ListFragment", "onCreate()");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recommend, container,
				false);
		Log.v("ListFragment", "onCreateView()");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = this.getActivity();
		recommendExhibitionList = new ArrayList<RecommendExhibition>();
		areaDBManager = new AreaDBManager(activity.getApplicationContext());

		// Widgets must be found before loadData, which shows pb_loading; they are looked up
		// through the activity, so this runs only once the activity exists.
		initWidget();
		loadData();
	}

	/**
	 * 更换按钮样式
	 */
	private void changeStyle(TextView textView) {
		// Puts all four buttons back to the default colours, then highlights the given one, so
		// only the most recently tapped filter looks selected.
		tv_timeFilter.setTextColor(Color.parseColor("#105168"));
		tv_timeFilter.setBackgroundColor(Color.parseColor("#1e98c3"));
		tv_adressFilter.setTextColor(Color.parseColor("#105168"));
		tv_adressFilter.setBackgroundColor(Color.parseColor("#1e98c3"));
		tv_professionFilter.setTextColor(Color.parseColor("#105168"));
		tv_professionFilter.setBackgroundColor(Color.parseColor("#1e98c3"));
		tv_sizeFilter.setTextColor(Color.parseColor("#105168"));
		tv_sizeFilter.setBackgroundColor(Color.parseColor("#1e98c3"));
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundResource(R.drawable.bt_bg01);
	}

	/**
	 * Sends the current page_index; it is advanced only in loadDataCallBack, so a failed request
	 * leaves the same page to be asked for again.
	 */
	private void loadData() {
		isDisplayLoadingView(true);
		Log.e("filter_time", String.valueOf(filter_time));
		Log.e("filter_area", filter_area);
		Log.e("filter_industry", filter_industry);
		Log.e("filter_scale", String.valueOf(filter_scale));
		Log.e("page_index", String.valueOf(page_index));
		Log.e("show_num", String.valueOf(show_num));
		HttpRecommendExHelper httpRecommendExHelper = new HttpRecommendExHelper(
				activity);
		RequestParams params = new RequestParams();
		// Needs InviteMeetingAPP.loginer to be set before any load.
		params.put("token", InviteMeetingAPP.loginer.getToken());
		params.put("filter_time", filter_time);
		params.put("filter_area", filter_area);
		params.put("filter_industry", filter_industry);
		params.put("filter_scale", filter_scale);
		params.put("page_index", page_index);
		params.put("page_num", show_num);
		// RecommendExJsonHandler is given this fragment; loadDataCallBack is the public method
		// here that takes the response JSON.
		try {
			httpRecommendExHelper.getRecommendEx(params,
					new RecommendExJsonHandler(this));
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 加载推荐数据的回调函数
	 */
	public void loadDataCallBack(JSONObject response) {
		// Only status 0 is treated as success. Any other status, or a JSON error, turns off
		// load-more so the list stops asking for pages.
		try {
			int status = response.getInt("status");
			switch (status) {
			case 0:
				JSONArray jsonArray = response.getJSONArray("data");
				// The adapter is created on the first successful response, around the fragment's
				// list, which the filter handlers clear even before that. The answer may come after
				// the fragment was replaced, so the activity kept in onActivityCreated is used.
				if (recommendListAdapter == null) {
					recommendListAdapter = new RecommendListAdapter(
							activity, recommendExhibitionList);
					customListView.setAdapter(recommendListAdapter);
				}
				// With show_num 10: a first page of 10 rows is appended and page_index becomes 2,
				// and load-more stays on because 10 is not below 10. A next page of 3 rows is
				// appended, page_index becomes 3, and load-more switches off. An empty page 1
				// clears the rows and shows a toast. An empty later page keeps the rows and leaves
				// page_index as it was.
				if (jsonArray.length() != 0) {
					recommendListAdapter.recommendExhibitionList
							.addAll(RecommendExJsonResolver
									.getListFromJson(jsonArray));
					page_index++;
				} else if(page_index==1){
					recommendListAdapter.recommendExhibitionList.clear();
					ToastUtil.show(activity, "暂无查询结果！");
					}
				recommendListAdapter.notifyDataSetChanged();
				// Called on every successful response, not only after a load-more.
				customListView.onLoadMoreComplete();
				if (jsonArray.length() < show_num) {
					customListView.setCanLoadMore(false);
					customListView.isShowEndLoadTipsTextView(false);
				} else {
					customListView.setCanLoadMore(true);
					customListView.isShowEndLoadTipsTextView(true);
				}
				break;

			default:
				Log.e("加载推荐数据成功的回调函数", "未处理status:" + status);
				customListView.setCanLoadMore(false);
				customListView.isShowEndLoadTipsTextView(false);
				break;
			}
		} catch (JSONException e) {
			customListView.setCanLoadMore(false);
			customListView.isShowEndLoadTipsTextView(false);
			e.printStackTrace();
		}

	}

	/**
	 * 获取过滤条件的相关数据
	 */
	private void getMenuBarData() {
		// A placeholder "no limit" entry is inserted at index 0 of the industry and province
		// lists. Dialog index i therefore maps straight to industryList.get(i), and lv_left
		// position to areaListOfChina.
		IndustryDBManager industryDBManager = new IndustryDBManager(
				getActivity());
		industryList = industryDBManager.getIndustryList();
		industryList.add(0, new Industry("", "行业不限", ""));
		industries = new String[industryList.size()];
		if (industryList != null) {
			for (int i = 0; i < industryList.size(); i++) {
				industries[i] = industryList.get(i).getName();
			}
		}

		areaListOfChina = areaDBManager.getAllProvinceOfChina();
		areaListOfChina.add(0, new Area("", "地点不限", ""));
		
		// Codes 0 to 4 match the list positions, so filter_scale equals the tapped index.
		filterSizeList = new ArrayList<FilterSize>();
		filterSizeList.add(new FilterSize(0, "规模不限"));
		filterSizeList.add(new FilterSize(1, "10000平米以下"));
		filterSizeList.add(new FilterSize(2, "10000到30000平米"));
		filterSizeList.add(new FilterSize(3, "30000到50000平米"));
		filterSizeList.add(new FilterSize(4, "10万平米以上"));
		sizes = new String[filterSizeList.size()];
		if (filterSizeList != null) {
			for (int i = 0; i < filterSizeList.size(); i++) {
				sizes[i] = filterSizeList.get(i).getDisplayValue();
			}
		}
		

	}

	/**
	 * 初始化工具栏
	 */
	private void initMenuBar() {
		// Must run after initWidget has found the buttons. times and filterTimeList are filled
		// only by the iv_filter handler when the bar is shown.
		getMenuBarData();
		canSelectedListAdapter = new CanSelectedListAdapter(areaListOfChina,
				this.getActivity());
		tv_timeFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				changeStyle((TextView) view);
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						getActivity());
				dialog.create();
				dialog.setTitle("选择时间");
				// Item i maps to filterTimeList.get(i) because times was built from that list in
				// the same order.
				dialog.setItems(times, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						FilterTime filterTime = filterTimeList.get(i);
						tv_timeFilter.setText(filterTime.getDisplayValue());
						filter_time = filterTime.getTimestamp();
						// Each new filter restarts at page 1 with an empty list before reloading,
						// so old rows are never mixed with rows from the new filter.
						page_index = 1;
						recommendExhibitionList.clear();
						loadData();
					}
				});
				dialog.show();
			}

		});
		
		tv_adressFilter.setOnClickListener(onAreaFilterClickListener);
		
		tv_professionFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				changeStyle((TextView) view);
				android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
						getActivity());
				dialog.create();
				dialog.setTitle("选择行业");
				// industries was built from industryList in order, so the tapped index selects the
				// matching Industry.
				dialog.setItems(industries,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								Industry industry = industryList.get(i);
								tv_professionFilter
										.setText(industry.getName());
								filter_industry = industry.getId();
								page_index = 1;
								recommendExhibitionList.clear();
								loadData();
							}
						});
				dialog.show();
			}

		});
		tv_sizeFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				changeStyle((TextView) view);
				android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
						getActivity());
				dialog.create();
				dialog.setTitle("选择规模");
				dialog.setItems(sizes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						FilterSize filterSize = filterSizeList.get(i);
						tv_sizeFilter.setText(filterSize.getDisplayValue());
						filter_scale = filterSize.getCode();
						page_index = 1;
						recommendExhibitionList.clear();
						loadData();
					}
				});
				dialog.show();
			}

		});
	}

	/**
	 * 城市过滤按钮的点击事件
	 */
	View.OnClickListener onAreaFilterClickListener  = new View.OnClickListener() {

		@Override
		public void onClick(View view) { // 城市过滤按钮的点击事件
			// Each click inflates a fresh layout and repoints lv_left and lv_right at it, so
			// mHandler fills the right-hand list of the dialog now open.
			Context context = view.getContext();
			changeStyle((TextView) view);
			// 显示级联菜单
			LayoutInflater inflater = LayoutInflater.from(context);
			View dialogview = inflater.inflate(R.layout.cascadelist,
					null);
			 lv_left = (ListView) dialogview
			.findViewById(R.id.lv_left);
			 lv_right = (ListView) dialogview
			.findViewById(R.id.lv_right);
			lv_left.setAdapter(canSelectedListAdapter);
			lv_left.setOnItemClickListener(leftListViewOnItemClickListener);
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					getActivity());
			dialog.create();
			dialog.setTitle("选择地点");
			dialog.setView(dialogview);
			AreaFilterDialog = dialog.show();

		}
		
	};
	
	/**
	 * A Handler built without a Looper argument is bound to the thread that creates this fragment;
	 * handleMessage runs there, which lets it touch lv_right after the background lookup.
	 */
	Handler mHandler = new Handler(){
	@Override
	public void handleMessage(android.os.Message msg) {  
     // Only what == 1, as sent by getCityListRun, is handled.
     if (msg.what == 1) {  
    	Bundle bundle = msg.getData(); 
    	areaListForProvince =(ArrayList<Area>) bundle.getSerializable("cityList"); 
    	final String parentCityName = bundle.getString("parentCityName");
    	
    	addresses_city = new String[areaListForProvince.size()];
		if (areaListForProvince != null) {
			for (int i = 0; i < areaListForProvince.size(); i++) {
				addresses_city[i] = areaListForProvince.get(i).getName();
			}
		}
		lv_right.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, addresses_city));
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Position 0 is the entry getCityListRun adds with the province's own id, so
				// choosing it filters by the whole province and shows the province name on the
				// button.
				Area area = areaListForProvince.get(position);
				Log.w("area",area.toString());
				filter_area = area.getId();  // 城市id
				if(position!=0){
				tv_adressFilter.setText(area.getName());  // 城市名字
				}else{
					tv_adressFilter.setText(parentCityName);  //父级树形菜单名
				}
				
				page_index = 1;
				recommendExhibitionList.clear();
				// Clears the highlight memory so the next area dialog starts with no province
				// marked.
				oldSelectIndex = -1;
				oldSelectView = null;
				AreaFilterDialog.cancel(); //关闭 对话框
				loadData();
			}
		});
		
       }  
      super.handleMessage(msg);
	}

	};

	/**
	 * Runs on its own thread for the database query. It reads oldSelectIndex when it runs, so it
	 * looks up the province from the latest tap.
	 */
	Runnable getCityListRun = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();  
	         msg.what = 1;  
	          Bundle bundle = new Bundle();  
	          String parentId = areaListOfChina.get(oldSelectIndex).getId();
	          String parentCityName = areaListOfChina.get(oldSelectIndex).getName();
			ArrayList<Area> cityList = (ArrayList<Area>) areaDBManager
					.getAreaByParentId(parentId); // 根据省份id查找城市
			// Inserted first so that position 0 on the right stands for the whole province.
			cityList.add(0, new Area(parentId, "城市不限", "0"));  // 代表整个省份的选项
	         
			bundle.putSerializable("cityList", cityList);  
			bundle.putString("parentCityName", parentCityName);  
	          msg.setData(bundle);  
	          mHandler.sendMessage(msg);  
		}
		
	};

	/**
	 * 依次显示地点的级联菜单的left
	 */
	AdapterView.OnItemClickListener leftListViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Position 0 is the "no limit" entry that getMenuBarData inserts into areaListOfChina.
			if (position == 0) { // 选择地点不限
				page_index = 1;
				recommendExhibitionList.clear();
				filter_area = ""; // 更新过滤条件
				AreaFilterDialog.cancel();
				tv_adressFilter.setText("地点不限");
				loadData();
			} else {
				// Highlights the tapped row and darkens the previous one only when a different row
				// was tapped, so tapping the same province twice keeps it highlighted.
				view.setBackgroundColor(Color.parseColor("#292929"));
				if (oldSelectView != null && oldSelectIndex != position) {
					oldSelectView
							.setBackgroundColor(Color.parseColor("#000000"));
				}
				oldSelectIndex = position;
				oldSelectView = view;
				// The city lookup runs off this thread; its result reaches the dialog through
				// mHandler.
				new Thread(getCityListRun).start();
			}

		}
	};

	/**
	 * InitWidgets
	 */
	private void initWidget() {

		// Views are looked up through the activity rather than the inflated root, so the
		// fragment's layout must already be attached.
		Activity activity = this.getActivity();
		iv_filter = (ImageView) activity.findViewById(R.id.recom_iv_filter);
		ll_menubar = (LinearLayout) activity.findViewById(R.id.recom_ll_menubar);

		tv_timeFilter = (TextView) activity.findViewById(R.id.recom_filter_bt01);
		tv_adressFilter = (TextView) activity.findViewById(R.id.recom_filter_bt02);
		tv_professionFilter = (TextView) activity.findViewById(R.id.recom_filter_bt03);
		tv_sizeFilter = (TextView) activity.findViewById(R.id.recom_filter_bt04);
		
		customListView = (CustomListView) activity
				.findViewById(R.id.recom_lv);
		pb_loading = (ProgressBar) activity.findViewById(R.id.recom_pb_loading);

		customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long index) {

				// The row id, not the position, indexes recommendExhibitionList.
				RecommendExhibition recommendExhibition = recommendExhibitionList
						.get((int) index);

				Intent intent = new Intent(getActivity(),
						ExhibitionDetailActivity.class);
				Bundle bundle = new Bundle();

				// Copies the list item's fields into an Exhibition that is passed to the detail
				// screen as a Serializable under "exhibition".
				Exhibition exhibition = new Exhibition();
				exhibition.setId(recommendExhibition.getId());
				exhibition.setTitle(recommendExhibition.getTitle());
				exhibition.setAddress(recommendExhibition.getAddress());
				exhibition.setBegintime(recommendExhibition.getBegintime());
				exhibition.setEndtime(recommendExhibition.getEndtime());
				exhibition.setLogo(recommendExhibition.getLogo());
				exhibition.setFacilityName(recommendExhibition.getFacility());

				bundle.putSerializable("exhibition", exhibition);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		customListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				Log.i("加载更多", "page_index=" + page_index);
				// Asks for page_index as it was last advanced by a successful callback.
				loadData(); // 加载数据
			}
		});

		iv_filter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Toggles the filter bar; only the VISIBLE and GONE states are handled.
				switch (ll_menubar.getVisibility()) {
				case View.VISIBLE:
					ll_menubar.setVisibility(View.GONE);
					break;
				case View.GONE:
					filterTimeList = new ArrayList<FilterTime>();
					// Recomputed on every opening, so the offsets follow the current date. The
					// seconds and minutes are zeroed, but the milliseconds are not.
					Calendar calendar = Calendar.getInstance();
					// 从今天零点起算
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					filterTimeList.add(new FilterTime(0, "时间不限"));
					// The month offsets add up: +1 gives one month, +2 more gives three, and +3
					// more gives six from today's midnight, each divided by 1000 to get seconds.
					calendar.add(Calendar.MONTH, 1);

					filterTimeList.add(new FilterTime(calendar
							.getTimeInMillis() / 1000, "一个月内"));
					calendar.add(Calendar.MONTH, 2);
					filterTimeList.add(new FilterTime(calendar
							.getTimeInMillis() / 1000, "三个月内"));

					calendar.add(Calendar.MONTH, 3);
					filterTimeList.add(new FilterTime(calendar
							.getTimeInMillis() / 1000, "半年内"));

					times = new String[filterTimeList.size()];
					if (filterTimeList != null) {
						for (int i = 0; i < filterTimeList.size(); i++) {
							times[i] = filterTimeList.get(i).getDisplayValue();
						}
					}
					ll_menubar.setVisibility(View.VISIBLE);
					break;
				}
			}
		});

		initMenuBar();
	}

	/**
	 * 显示或隐藏正在加载的视图
	 * 
	 * @param isDisplay
	 */
	public void isDisplayLoadingView(boolean isDisplay) {
		// Only toggles pb_loading, so initWidget must have run before the first call.
		if (isDisplay) {

			pb_loading.setVisibility(View.VISIBLE);
		} else {

			pb_loading.setVisibility(View.GONE);
		}
	}
}
