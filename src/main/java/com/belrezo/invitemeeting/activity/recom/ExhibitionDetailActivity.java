/*
 * Shows one exhibition's details and lets the user register for it, invite friends to it or share
 * it. The intent supplies either a full Exhibition or only its id (initdata), and every onStart
 * calls getExhibitionDetail. That method first sets the check-in button from the local joined
 * state, then requests details from the server. The request type depends on whether a title is
 * already known. The two public callbacks parse the JSON reply into the shared exhibition,
 * exhibitorList and joinPeopleList fields and fill the views. The share, invite and company-list
 * actions later read those fields.
 */
package com.belrezo.invitemeeting.activity.recom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.DrawerLayoutActivity;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.LoginSignupActivity;
import com.belrezo.invitemeeting.activity.myexhibition.InviteActivity;
import com.belrezo.invitemeeting.database.manager.MyExhibitionDBManager;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.http.httphandler.ExhibitionJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.GetExhibitionDetailJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpExhibitionHelper;
import com.belrezo.invitemeeting.model.Exhibition;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.invitemeeting.model.custommodel.SimpleContact;
import com.belrezo.util.DateTimeFormat;
import com.belrezo.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展会详情页
 * 
 * */
public class ExhibitionDetailActivity extends Activity {
	Button bt_checkin;
	Button bt_share;
	ImageView iv_back;
	ImageView iv_logo;
	ImageView iv_shareLogo;
	ImageView iv_joinpeople_more;
	ImageView iv_intorduce_more;
	ImageView iv_organization_more;
	TextView tv_title;
	TextView tv_address;
	TextView tv_facility;
	TextView tv_time;
	TextView tv_introduce;
	TextView tv_organization;
	/**
	 * Shared model: created by initdata, completed by the callbacks, and read by showShare, the
	 * button listeners and checkIsJoin.
	 */
	Exhibition exhibition;
	GridView gv_joinpeoples;
	LinearLayout ll_join_company;
	LinearLayout join_company;
	LinearLayout ll_LinearLayout_joinPeople;
	LinearLayout ll_joinpeoplebox;
	int exhibitorCount =0;
	/**
	 * Exhibitor names from the latest reply; it stays null until a reply with status 0 has been
	 * parsed.
	 */
	List<String> exhibitorList;
	RelativeLayout rl;
	/**
	 * Avatars of attendees, rebuilt by each callback and laid out by displayJoinPeoples.
	 */
	List<SimpleContact> joinPeopleList;
	HttpExhibitionHelper httpExhibitionHelper;
	/**
	 * Recomputed by checkIsJoin on every getExhibitionDetail call; it decides whether the check-in
	 * button invites or registers.
	 */
	boolean isJoined = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exposition_detail);
		httpExhibitionHelper = new HttpExhibitionHelper(this);
		initView();
		initdata();
		bt_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();

			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 拉取最新的数据
	 */
	@Override
	protected void onStart() {
		// Runs on every return to the foreground, so the button state and details are refreshed
		// after the user comes back from check-in or login.
		getExhibitionDetail();
		super.onStart();
	}
	/**
	 * 分享
	 */
	private void showShare() {
		// Built from the id alone, so it works even when the exhibition arrived by id only.
		String url = "http://www.share-host.example/InviteMeetingWeb/front/exhibitionDes_mobile.html?exhibitionId="+exhibition.getId();
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.logo_shangwuhui, "分享中...");
		// 标题
		oks.setTitle(exhibition.getTitle());
		// text是分享文本
		oks.setText("亲，我参加了“"+ exhibition.getTitle() +"”，请来和我见面。"+ url);
		oks.setUrl(url);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Only the two Wechat platforms are customised. They get a webpage share whose
				// title carries the invitation sentence, with empty text.
				if (!(platform instanceof CustomPlatform)
						&& ("WechatMoments".equals(platform.getName())
						|| "Wechat".equals(platform.getName()))) {
					paramsToShare.setTitle("亲，我参加了“"+ exhibition.getTitle() +"”，请来和我见面。");  
                    paramsToShare.setText("");  
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);  
					paramsToShare.setUrl(url);
					
					Bitmap icon = null;
					if(iv_shareLogo.getDrawable() != null){
						Bitmap bt = Bitmap.createBitmap(((BitmapDrawable) iv_shareLogo.getDrawable()).getBitmap(), 0, 0, 50, 50);
						int w = ((BitmapDrawable) iv_shareLogo.getDrawable()).getBitmap().getWidth();
						int h = ((BitmapDrawable) iv_shareLogo.getDrawable()).getBitmap().getHeight();
						
						// Separate X and Y factors force the logo to exactly 50x50. For example, a
						// 100x140 bitmap gives 0.5 and about 0.357, which yields 50x50.
						float scaleW = 50f / w;
						float scaleH = 50f / h;
						Matrix matrix = new Matrix();   
						matrix.postScale(scaleW, scaleH); // 长和宽放大缩小的比例  
						bt = ((BitmapDrawable) iv_shareLogo.getDrawable()).getBitmap();  
						
						icon = Bitmap.createBitmap(bt, 0, 0, w, h, matrix, true); 
					}
					
					Bitmap bitmap;
					// Image choice: with no logo URL, use the bundled share_icon. With a logo URL
					// and a loaded iv_shareLogo, use the scaled icon. With a logo URL but nothing
					// loaded yet, fall back to share_icon.
					if(exhibition.getLogo() == null || exhibition.getLogo().length() == 0){
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.share_icon);
					}else {
						if(icon != null){
							bitmap = icon;
						}else{
							bitmap = BitmapFactory.decodeResource(getResources(),
									R.drawable.share_icon);
						}
					}
					
					paramsToShare.setImageData(bitmap); 
				}
			}
		});
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 获取传递过来的参数，初始化数据
	 * */
	private void initdata() {
		Intent intent = getIntent();
		// The caller passes either a serialized Exhibition under "exhibition" or just a string id
		// under "exhibition_id". The object takes priority.
		exhibition = (Exhibition) intent.getSerializableExtra("exhibition");
		String exhibition_id = intent.getStringExtra("exhibition_id");
		if (exhibition != null) {
			tv_title.setText(exhibition.getTitle());
			tv_address.setText(exhibition.getAddress());
			tv_facility.setText(exhibition.getFacilityName());
			tv_time.setText(DateTimeFormat.format(exhibition.getBegintime(), exhibition.getEndtime()));
		} else if (exhibition_id != null && exhibition_id.length() != 0){
			exhibition = new Exhibition();
			exhibition.setId(exhibition_id);
		}
	}

	/**
	 * 获取展会详情
	 * */
	private void getExhibitionDetail() {
		// Must run before the branch below, because isJoined picks the button text and action.
		checkIsJoin();
		if (isJoined) {
			bt_checkin.setText("邀请好友");
			bt_checkin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ExhibitionDetailActivity.this, InviteActivity.class);
					// InviteActivity receives a MyExhibition with only the id and title copied.
					MyExhibition myExhibition = new MyExhibition();
					myExhibition.setId(exhibition.getId());
					myExhibition.setTitle(exhibition.getTitle());
					intent.putExtra("myExhibition", myExhibition);
					startActivity(intent);
				}
			});
		} else {
			bt_checkin.setText("登记参加");
			bt_checkin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a logged-in user who has an id, registration goes to the login
					// screen instead.
					if(InviteMeetingAPP.loginer == null || InviteMeetingAPP.loginer.getId() == null){
						Intent intent = new Intent(ExhibitionDetailActivity.this,LoginSignupActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(ExhibitionDetailActivity.this, CheckInActivity.class);
						intent.putExtra("exhibition", exhibition);
						startActivity(intent);
					}
				}
			});
		}
		// An exhibition known only by its id (link entry) fetches the full details, which also
		// bring title, address, time and logo; otherwise the reply goes to ExhibitionJsonHandler.
		RequestParams params = new RequestParams();
		params.put("token", InviteMeetingAPP.loginer.getToken());
		params.put("exhibition_id", exhibition.getId());
		try {
			if (exhibition.getTitle() == null) {
				httpExhibitionHelper.getExhibitionAllDetail(params, new GetExhibitionDetailJsonHandler(this));
			} else {
				httpExhibitionHelper.getExhibitionDetail(params, new ExhibitionJsonHandler(this));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the full-detail reply for an exhibition known only by id. Status 0 fills every field
	 * of exhibition and the header views, and loads the logo twice: 100x70 for display and 50x50
	 * into iv_shareLogo for sharing. Status 10108 shows a toast and closes the screen; other
	 * statuses change nothing. A JSONException stops parsing midway, so fields read before it keep
	 * their new values.
	 */
	public void getExhibitionAllDetailCallBack(JSONObject json_exhibition){
		Log.w("ExhibitionAllDetail", json_exhibition.toString());
		JSONArray join_peoples = new JSONArray();
		JSONArray exhibitors = new JSONArray();
		try {
			int status = json_exhibition.getInt("status");
			switch (status) {
			case 0:
				json_exhibition = json_exhibition.getJSONObject("data");
				String title = json_exhibition.getString("title");
				String address = json_exhibition.getString("address");
				String logo = json_exhibition.getString("logo");
				long begintime = json_exhibition.getLong("begintime");
				long endtime = json_exhibition.getLong("endtime");
				String facilityname = json_exhibition.getString("facilityname");
				String introduce = json_exhibition.getString("introduce");
				exhibitors = json_exhibition.getJSONArray("exhibitor");
				exhibitorCount = json_exhibition.getInt("exhibitor_count"); 
				String organization = json_exhibition.getString("organization");
				// Organization is shown as plain text, so HTML line breaks become newlines here.
				// The introduction is instead rendered through Html.fromHtml.
				organization = organization.replace("<br/>", "\n");
				join_peoples = json_exhibition.getJSONArray("join_peoples");
				exhibitorList = new ArrayList<String>();
				for (int i = 0; i < exhibitors.length(); i++) {
					exhibitorList.add(exhibitors.getString(i));
				}
				
				joinPeopleList = new ArrayList<SimpleContact>();
				for (int i = 0; i < join_peoples.length(); i++) {
					JSONObject jsonSimpleContact = join_peoples.getJSONObject(i);
					SimpleContact simpleContact = new SimpleContact(
							jsonSimpleContact.getString("contact_id"),
							jsonSimpleContact.getString("avatar"));
					joinPeopleList.add(simpleContact);
				}
				
				exhibition.setTitle(title);
				exhibition.setFacilityName(facilityname);
				exhibition.setAddress(address);
				exhibition.setBegintime(begintime);
				exhibition.setEndtime(endtime);
				exhibition.setLogo(logo);
				// An empty text is replaced by the placeholder so the section never appears blank.
				exhibition.setSummary(introduce.length() == 0 ? "【暂无】" : introduce);
				exhibition.setOrganization(organization.length() == 0 ? "【暂无】" :organization);
				tv_title.setText(title);
				tv_address.setText(address);
				tv_facility.setText(facilityname);
				tv_time.setText(DateTimeFormat.format(begintime, endtime));
				// Both texts start collapsed to three lines; the "more" icons in initView toggle
				// them.
				tv_introduce.setMaxLines(3);
				tv_organization.setMaxLines(3);
				tv_introduce.setText(Html.fromHtml(exhibition.getSummary()));
				tv_organization.setText(exhibition.getOrganization());
				
				ImageLoader imageLoaderIcon = new ImageLoader(this, 100, 70,
						R.drawable.default_logo);
				ImageLoader imageLoadershareIcon = new ImageLoader(this, 50, 50,
						R.drawable.share_icon);
				imageLoaderIcon.DisplayImage(logo, iv_logo);
				// showShare later reads this ImageView's bitmap as the Wechat thumbnail.
				imageLoadershareIcon.DisplayImage(logo, iv_shareLogo);
				displayJoinPeoples();
				break;
			case 10108:
				ToastUtil.show(this, "你所要查看的展会不存在！");
				finish();
				break;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the short reply used when the intent already carried the title, address, time and
	 * logo. It updates only the facility, introduction, organization, exhibitors and attendees,
	 * and it loads the logo from the existing exhibition. An empty attendee list hides the
	 * attendee section instead of laying it out.
	 */
	public void getExhibitionDetailCallback(JSONObject json_exhibition) {
		Log.w("ExhibitionDetail", json_exhibition.toString());
		JSONArray join_peoples = new JSONArray();
		JSONArray exhibitors = new JSONArray();
		try {
			int status = json_exhibition.getInt("status");
			switch (status) {
			case 0:
				json_exhibition = json_exhibition.getJSONObject("data");
				String facilityname = json_exhibition.getString("facilityname");
				String introduce = json_exhibition.getString("introduce");
				exhibitors = json_exhibition.getJSONArray("exhibitor");
				exhibitorCount = json_exhibition.getInt("exhibitor_count"); 
				String organization = json_exhibition.getString("organization");
				organization = organization.replace("<br/>", "\n");
				join_peoples = json_exhibition.getJSONArray("join_peoples");
				exhibitorList = new ArrayList<String>();
				for (int i = 0; i < exhibitors.length(); i++) {
					exhibitorList.add(exhibitors.getString(i));
				}
				
				joinPeopleList = new ArrayList<SimpleContact>();
				for (int i = 0; i < join_peoples.length(); i++) {
					JSONObject jsonSimpleContact = join_peoples.getJSONObject(i);
					SimpleContact simpleContact = new SimpleContact(
							jsonSimpleContact.getString("rid"),
							jsonSimpleContact.getString("avatar"));
					joinPeopleList.add(simpleContact);
				}
				
				exhibition.setSummary(introduce.length() == 0 ? "【暂无】" : introduce);
				exhibition.setOrganization(organization.length() == 0 ? "【暂无】" :organization);
				tv_facility.setText(facilityname);
				tv_introduce.setMaxLines(3);
				tv_organization.setMaxLines(3);
				tv_introduce.setText(Html.fromHtml(exhibition.getSummary()));
				tv_organization.setText(exhibition.getOrganization());
				
				ImageLoader imageLoaderIcon = new ImageLoader(this, 100, 70,
						R.drawable.default_logo);
				imageLoaderIcon.DisplayImage(exhibition.getLogo(), iv_logo);
				if (joinPeopleList.size() == 0) {
					rl.setVisibility(View.GONE);
					ll_LinearLayout_joinPeople.setVisibility(View.GONE);
				}else {
					displayJoinPeoples();
				}
				
				
				break;
			case 10108:
				ToastUtil.show(this, "你所要查看的展会不存在！");
				finish();
				break;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示参加人员列表
	 * */
	private void displayJoinPeoples(){
		ImageLoader imageLoader = new ImageLoader(this, 60, 60, R.drawable.default_icon_s);
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		int viewWidth = (int) (ll_joinpeoplebox.getWidth() / (getResources().getDisplayMetrics().density) + 0.5f);
		int count = viewWidth / (60);
		int rows = joinPeopleList.size() % count == 0 ? joinPeopleList
				.size() / count : joinPeopleList.size()
				/ count + 1;
		// With a single row there is nothing to expand, so the "more" icon is hidden.
		if(rows == 1){
			iv_joinpeople_more.setVisibility(View.GONE);
		}
		int index = 0;
		// Clearing first keeps repeated replies, one per onStart, from stacking duplicate rows.
		ll_joinpeoplebox.removeAllViews();
		for (int i = 0; i < rows; i++) {
			LinearLayout h_LinearLayout = new LinearLayout(this);
			h_LinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			h_LinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			h_LinearLayout.removeAllViews();
			int itemCount = 0;
			// The last row takes the remainder. A zero remainder means the last row is full.
			if (i + 1 == rows) {
				itemCount = joinPeopleList.size() % count;
				if (itemCount == 0) {
					itemCount = viewWidth / (60);
				}
			} else {
				itemCount = viewWidth / (60);
			}
			for (int j = 0; j < itemCount; j++) {
				View view = mLayoutInflater.inflate(
						R.layout.join_peoples_item, null);
				ImageView imageview = (ImageView) view
						.findViewById(R.id.contact_icon1);
				imageLoader.DisplayImage(joinPeopleList.get(index)
						.getAvatar(), imageview);
				h_LinearLayout.addView(view);
				index++;
			}
			// Rows after the first start hidden until the "more" icon is tapped.
			if (i != 0) {
				h_LinearLayout.setVisibility(View.GONE);
			}
			ll_joinpeoplebox.addView(h_LinearLayout);
		}
	}

	/**
	 * 实例化控件、控件事件
	 * */
	private void initView() {
		ll_join_company = (LinearLayout) findViewById(R.id.ed_ll_join_company);
	
		ll_joinpeoplebox = (LinearLayout) findViewById(R.id.comm_ll_joinpeoplebox);
		iv_back = (ImageView) findViewById(R.id.ed_iv_back);
		iv_logo = (ImageView) findViewById(R.id.recom_iv_icon);
		iv_shareLogo = (ImageView) findViewById(R.id.recom_iv_share_icon);
		bt_checkin = (Button) findViewById(R.id.ed_bt_checkin);
		bt_share = (Button) findViewById(R.id.ed_bt_share);
		tv_title = (TextView) findViewById(R.id.recom_tv_title);
		tv_facility = (TextView) findViewById(R.id.recom_tv_facility);
		tv_address = (TextView) findViewById(R.id.recom_tv_address);
		tv_time = (TextView) findViewById(R.id.recom_tv_time);
		tv_introduce = (TextView) findViewById(R.id.recom_tv_introduce);
		tv_organization = (TextView) findViewById(R.id.recom_tv_organization);
		rl = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		iv_joinpeople_more = (ImageView) findViewById(R.id.recom_iv_joinpeople_more);
		ll_LinearLayout_joinPeople = (LinearLayout) findViewById(R.id.linerLayout_joinPeople);
		iv_intorduce_more = (ImageView) findViewById(R.id.recom_iv_introduce_more);
		iv_intorduce_more.setOnClickListener(new View.OnClickListener() {
			// Each listener keeps its own flag. The first tap expands the text to 100 lines and
			// the next collapses it back to 3.
			boolean ismore =true;
			@Override
			public void onClick(View v) {
				Log.w("ismore", String.valueOf(ismore));
				if (ismore) {
					tv_introduce.setMaxLines(100);
					ismore =false;
				} else {
					tv_introduce.setMaxLines(3);
					ismore =true;
				}
			}
		});
		iv_organization_more = (ImageView) findViewById(R.id.recom_iv_organization_more);
		iv_organization_more.setOnClickListener(new View.OnClickListener() {
			boolean ismore = true;
			@Override
			public void onClick(View v) {
				Log.w("ismore", String.valueOf(ismore));
				if (ismore) {
					tv_organization.setMaxLines(100);
					ismore =false;
				} else {
					tv_organization.setMaxLines(3);
					ismore =true;
				}
				
			}
		});
		
		iv_joinpeople_more = (ImageView) findViewById(R.id.recom_iv_joinpeople_more);
		iv_joinpeople_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every row except the first flips between visible and gone. The first row is
				// always set visible, so the list alternates between one row and all rows.
				int count = ll_joinpeoplebox.getChildCount();
				for (int i = 0; i < count; i++) {
					int isVisibility = ll_joinpeoplebox.getChildAt(i).getVisibility();
					if (isVisibility == View.VISIBLE &&i != 0) {
						ll_joinpeoplebox.getChildAt(i).setVisibility(View.GONE);
					} else {
						ll_joinpeoplebox.getChildAt(i).setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		ll_join_company.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExhibitionDetailActivity.this, JoinCompanyListActivity.class);
				// Passes the names parsed from the server. It is null if no successful reply has
				// arrived, and JoinCompanyListActivity then shows an empty list.
				intent.putExtra("exhibitorList", (Serializable) exhibitorList);
				startActivity(intent);
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back icon and the back key both reopen the drawer screen with an empty
				// bundle and close this one, rather than just popping the stack.
				Intent intent = new Intent(ExhibitionDetailActivity.this, DrawerLayoutActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, DrawerLayoutActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
			finish();

		}
		// Returns false for every key, including back after it has been handled above.
		return false;
	}
	
	/**
	 * A logged-out user counts as not joined. Otherwise the local MyExhibitionDBManager store
	 * decides by exhibition id.
	 */
	private void checkIsJoin() {
		if (InviteMeetingAPP.loginer == null || InviteMeetingAPP.loginer.getId() == null) {
			isJoined = false;
		} else {
			MyExhibitionDBManager dbManager = new MyExhibitionDBManager(this);
			isJoined = dbManager.isExist(exhibition.getId());
		}
	}
}
