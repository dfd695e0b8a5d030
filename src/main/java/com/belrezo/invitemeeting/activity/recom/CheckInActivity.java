/*
 * Runs the check-in screen where a logged-in user registers for one exhibition passed in the
 * launching intent. On creation it prefills the form from the login's default user info, loads the
 * two card images from the server, and registers a receiver for replies from SubmitCheckInService.
 * Submitting copies the fields into submit_userinfo, validates them and starts that service. The
 * industry picker, the camera and gallery picks and the crop step all come back through
 * onActivityResult, and the static viewId links a card tap to the ImageView that receives the
 * crop. On a status-0 reply the receiver saves the returned user info and a MyExhibition row, then
 * returns to DrawerLayoutActivity after one second.
 */
package com.belrezo.invitemeeting.activity.recom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.DrawerLayoutActivity;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.IndustryListActivity;
import com.belrezo.invitemeeting.constants.AppConstants;
import com.belrezo.invitemeeting.database.manager.IndustryDBManager;
import com.belrezo.invitemeeting.database.manager.MyExhibitionDBManager;
import com.belrezo.invitemeeting.database.manager.UserInfoDBManager;
import com.belrezo.invitemeeting.http.GetImageCallBack;
import com.belrezo.invitemeeting.http.httphandler.GetImageJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpGetImageHelper;
import com.belrezo.invitemeeting.model.Exhibition;
import com.belrezo.invitemeeting.model.Industry;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.invitemeeting.model.UserInfo;
import com.belrezo.invitemeeting.service.SubmitCheckInService;
import com.belrezo.util.ImageUtil;
import com.belrezo.util.MyCommaFormator;
import com.belrezo.util.MyDialogUtil;
import com.belrezo.util.RegexUtil;
import com.belrezo.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheckInActivity extends Activity {
	
	LinearLayout ll_back;			//返回
	LinearLayout ll_choose_industry;//从与行业
	
	TextView tv_industry;
	EditText et_firstname;
	EditText et_lastname;
	EditText et_mobile;
	EditText et_company;
	EditText et_department;
	EditText et_jobtitle;
	TextView tv_submit;		//提交按钮
	CheckBox cb_asCompany;	//是否作为展商注册
	
	ImageView iv_card1;
	ImageView iv_card2;

	Exhibition exhibition;
	
	/**
	 * Built up across the screen's life: the industry list set by the picker stays here, and each
	 * submit overwrites the other fields.
	 */
	UserInfo submit_userinfo = new UserInfo();
	
	/**
	 * Set by getImg to the id of the tapped card view and read when the crop result arrives. It is
	 * static, so it outlives this instance while the camera or crop activity is in front.
	 */
	public static int viewId;
	/** 用来标识请求从相册取图片 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	/** 用来标识请求裁切图片后的结果 */
	public static final int PHOTO_REQUEST_CUT = 3;
	/** 用来标识请求从相机取图片 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 4;
	/** 用来标识请求选取行业 */
	public static final int SELECT_PROFESSION=1;
	/**
	 * Holds the camera target URI between getImg and onActivityResult, because the camera result
	 * carries no data URI when EXTRA_OUTPUT is given. Gallery and crop results overwrite it
	 * whenever they return a URI.
	 */
	Uri photoUri;
	MyReceiver receiver;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkin);

		// ImageUtil writes the cropped cards into this folder
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/InviteMeeting/userimgs/");
		// The app folder is created only when it is missing or is not a directory.
		if (!file.exists() || !file.isDirectory()) {
			file.mkdir();
		}
		
		receiver= new MyReceiver();
        IntentFilter filter= new IntentFilter();
        filter.addAction("com.belrezo.invitemeeting.service.CheckInActivity");
        // From Android 13 RECEIVER_NOT_EXPORTED delivers only broadcasts sent from within this app;
        // before that the app's signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, AppConstants.RECEIVER_PERMISSION, null);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        
        Intent intent = getIntent();
        exhibition = (Exhibition) intent.getSerializableExtra("exhibition");
        
        // findView also calls initData, so the views must be bound before the listeners below use
        // them.
        findView();		//初始化
        
        tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must run before dataProving, because validation reads submit_userinfo and not
				// the EditTexts.
				getFormDatas();
				boolean isOK = dataProving();
				if(isOK){
					MyDialogUtil.initDialog(CheckInActivity.this);		//提交数据
					MyDialogUtil.setMessage("正在提交登记信息，请稍候...");
					Intent intent = new Intent(CheckInActivity.this,SubmitCheckInService.class);
					intent.putExtra("submit_userinfo", submit_userinfo);
					intent.putExtra("exhibition_id", exhibition.getId());
					if(cb_asCompany.isChecked()){
						// The service receives the exhibitor flag as the string "1" or "0", not as
						// a boolean.
						intent.putExtra("is_exhibitor", "1");
					}else{
						intent.putExtra("is_exhibitor", "0");
					}
					startService(intent);
					}
			}
		});
        
        ll_choose_industry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String,Industry> industryMap = new HashMap<String, Industry>();
				IndustryDBManager idm = new IndustryDBManager(getBaseContext());
				List<Industry> industryList = idm.getIndustryList();
				// The shown text is split back on commas, and each piece is matched by name
				// against the stored industries. Matches are keyed by id and passed on as the
				// picker's current selection.
				String[] industries = ((String) tv_industry.getText()).split(",");
				for (String in : industries) {
					for (Industry industry : industryList) {
						if(in.equals(industry.getName()) || in == industry.getName()){
							industryMap.put(industry.getId(), industry);
						}
					}
				}
				Intent intent = new Intent(CheckInActivity.this, IndustryListActivity.class);
				intent.putExtra("industryMap", industryMap);
				startActivityForResult(intent, SELECT_PROFESSION);
			}
		});
        
        iv_card1.setOnClickListener(getImg);
        iv_card2.setOnClickListener(getImg);
        
        ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.w("requestCode",Integer.toString(requestCode));
		Log.w("resultCode",Integer.toString(resultCode));
		// Every non-cancelled result reaches this point, including the industry picker, the
		// camera, the gallery and the crop activity.
		if (resultCode != RESULT_CANCELED) {
			// 280 by 168 gives the 5:3 card ratio that startPhotoZoom passes as aspectX and
			// aspectY.
			final int sizeX = 280;		//最后生成的图片指定的X的宽度
			final int sizeY = 168;		//最后生成的图片指定的Y的宽度
			if(data != null && data.getData() != null){
				photoUri = data.getData();
			}
			// The switch runs only when resultCode equals SELECT_PROFESSION or photoUri is set.
			// photoUri may still hold a URI from an earlier pick.
			if (resultCode == SELECT_PROFESSION || photoUri != null) {
				switch (requestCode) {
				case SELECT_PIC_BY_PICK_PHOTO:		//相册返回
					photoUri = data.getData();
					Log.e("SELECT_PIC_BY_PICK_PHOTO", photoUri.toString());
					startPhotoZoom(photoUri, sizeX, sizeY);
					break;
					
				case PHOTO_REQUEST_CUT:	//裁切成功,把截的图片显示出来
					// The crop was requested with return-data true, so the cropped bitmap arrives
					// inline under the "data" extra.
					Bitmap bitmap = data.getExtras().getParcelable("data");
				    ((ImageView) CheckInActivity.this.findViewById(viewId)).setImageBitmap(bitmap);
				    if (hasSdcard()) {
						// The bitmap is saved under the id of the view that was tapped, so each
						// card keeps its own image.
						ImageUtil.SavePicInLocal(bitmap,viewId,null);	//把整个bitmap写到本地
					} else {
						Toast.makeText(CheckInActivity.this, "未找到存储卡，无法存储照片！",3000).show();
					}
					break;
				case SELECT_PIC_BY_TACK_PHOTO:		//相机返回
					if (hasSdcard()) {
						Log.e("SELECT_PIC_BY_PICK_PHOTO", photoUri.toString());
						ContentResolver cr = this.getContentResolver();
						// Looks up the file path behind the MediaStore URI so the rotation can be
						// corrected in place. If the cursor is empty, the path is null and the
						// crop still runs on the unrotated image.
						Cursor cursor = cr.query(photoUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						String img_path = cursor.moveToFirst() ? cursor.getString(0) : null; // 图片文件路径
						cursor.close();
						if (img_path != null) {
							ImageUtil.degreeAndSaveImage(img_path);		//纠正拍摄角度
						}
						startPhotoZoom(photoUri, sizeX, sizeY);		//裁切
					} else {
						Toast.makeText(CheckInActivity.this, "未找到存储卡，无法存储照片！",3000).show();
					}
					break;
				case SELECT_PROFESSION:		//选择行业返回
					HashMap<String, Industry> selectedIndustryMap = (HashMap<String, Industry>) data.getSerializableExtra("selectedIndustryMap");
					System.out.println("返回的profession:::"+selectedIndustryMap.toString());
					String[] _industries = new String[selectedIndustryMap.size()];
					int index = 0;
					List<Industry> industryList = new ArrayList<Industry>();
					// The selection is rebuilt as id-only Industry objects for submission, while
					// the names are joined for display. For example, two selected industries give
					// a two-element name array and a two-element list.
					for (Industry industry : selectedIndustryMap.values()) {
						Industry _industry = new Industry(industry.getId());
						industryList.add(_industry);
						_industries[index] = industry.getName();
						index++;
					}
					submit_userinfo.setIndustrieList(industryList);
					tv_industry.setText(MyCommaFormator.connect(_industries));
					break;
				}
			}
		}
	}

	/**
	 * Reads InviteMeetingAPP.loginer's default info, so a logged-in user must exist before this
	 * screen opens.
	 */
	private void initData() {
		UserInfo userInfo = InviteMeetingAPP.loginer.getDefaultInfo();
		et_firstname.setText(userInfo.getFirstname());
		et_lastname.setText(userInfo.getLastname());
		et_mobile.setText(userInfo.getMobile_num());
		et_company.setText(userInfo.getCompanyname());
		et_department.setText(userInfo.getDepartmentname());
		et_jobtitle.setText(userInfo.getJobTitle());
		
		IndustryDBManager industryDBManager = new IndustryDBManager(this);
		List<Industry> industrieList = userInfo.getIndustrieList();
		// The stored industry list is turned into one display string by the database manager, and
		// the chooser later splits that string on commas.
		String industryNames = industryDBManager.getIndustryNames(industrieList);
		tv_industry.setText(industryNames);
		
		// Both card requests share one RequestParams. The token is set once, and "url" is put
		// again before the second request.
		HttpGetImageHelper httpGetImageHelper = new HttpGetImageHelper(this);
		RequestParams params = new RequestParams();
		params.put("token", InviteMeetingAPP.loginer.getToken());
		// A card with an empty URL is not requested, so the view keeps its layout image.
		if(userInfo.getCard1().length()!=0){
			params.put("url",userInfo.getCard1());
			httpGetImageHelper.getImage(params,new GetImageJsonHandler(CheckInActivity.this, new GetImageCallBack() {
				@Override
				public void onBack(Bitmap bitmap) {
					if (bitmap != null) {
						iv_card1.setImageBitmap(bitmap);
					} else {
						iv_card1.setBackgroundResource(R.drawable.card_zheng);
					}
				}
			}));
		}
		if(userInfo.getCard2().length()!=0){
			params.put("url",userInfo.getCard2());
			httpGetImageHelper.getImage(params,new GetImageJsonHandler(CheckInActivity.this, new GetImageCallBack() {
				@Override
				public void onBack(Bitmap bitmap) {
					if (bitmap != null) {
						iv_card2.setImageBitmap(bitmap);
					} else {
						iv_card2.setBackgroundResource(R.drawable.card_fan);
					}
				}
			}));
		}
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.checkin_ll_back);
		ll_choose_industry = (LinearLayout) findViewById(R.id.checkin_ll_industry);
		tv_submit=(TextView) findViewById(R.id.checkin_tv_submit);
		cb_asCompany = (CheckBox) findViewById(R.id.checkin_cb_ascompany);
		tv_industry = (TextView) findViewById(R.id.checkin_tv_industry);
		et_firstname = (EditText) findViewById(R.id.checkin_et_firstname);
		et_lastname=(EditText) findViewById(R.id.checkin_et_lastname);
		et_mobile = (EditText) findViewById(R.id.checkin_et_mobile);
		et_company = (EditText) findViewById(R.id.checkin_et_company);
		et_department = (EditText) findViewById(R.id.checkin_et_department);
		et_jobtitle = (EditText) findViewById(R.id.checkin_et_position);
		iv_card1=(ImageView) findViewById(R.id.checkin_iv_card1);
		iv_card2=(ImageView) findViewById(R.id.checkin_iv_card2);
		
		initData();
	}
	
	private void getFormDatas() {
		submit_userinfo.setFirstname(et_firstname.getText().toString());
		submit_userinfo.setLastname(et_lastname.getText().toString());
		// Uses the default info's industries only when the picker never returned a selection.
		if(submit_userinfo.getIndustrieList() == null){
			submit_userinfo.setIndustrieList(InviteMeetingAPP.loginer.getDefaultInfo().getIndustrieList());
		}
		// Email is not editable on this screen and always comes from the default info. dataProving
		// still checks its format.
		submit_userinfo.setEmail(InviteMeetingAPP.loginer.getDefaultInfo().getEmail());
		submit_userinfo.setMobile_num(et_mobile.getText().toString());
		submit_userinfo.setCompanyname(et_company.getText().toString());
		submit_userinfo.setDepartmentname(et_department.getText().toString());
		submit_userinfo.setJobTitle(et_jobtitle.getText().toString());
		// Sending the default info's id makes the submitted record replace that user info rather
		// than add a new one.
		submit_userinfo.setId(InviteMeetingAPP.loginer.getDefaultInfo().getId());
		// Saved locally as the default userinfo after joining, so it keeps its owner, default flag and salutation.
		submit_userinfo.setUser_id(InviteMeetingAPP.loginer.getId());
		submit_userinfo.setIsdefault(InviteMeetingAPP.loginer.getDefaultInfo().getIsdefault());
		submit_userinfo.setAppellation(InviteMeetingAPP.loginer.getDefaultInfo().getAppellation());
	}

	@SuppressLint("SimpleDateFormat")
	View.OnClickListener getImg = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Records which card was tapped before the source dialog opens, so the later crop
			// result lands in that view.
			viewId = v.getId();
			AlertDialog.Builder dialog = new AlertDialog.Builder(CheckInActivity.this);
			dialog.setTitle("请选择图片来源");
			dialog.setItems(new String[] { "拍照上传", "相册上传" },new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							switch (i) {
							case 0:
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// Gives each capture a distinct MediaStore title built from
									// the time down to the second, with underscores between
									// fields.
									SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
									String filename = timeStampFormat.format(new Date());
									ContentValues values = new ContentValues();
									values.put(MediaStore.Images.Media.TITLE,filename);
									// Inserts an empty MediaStore row first so the camera writes
									// the photo into it. Its URI is kept in photoUri for the
									// result.
									photoUri = CheckInActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
									startActivityForResult(intent,SELECT_PIC_BY_TACK_PHOTO);
								} else {
									ToastUtil.show(CheckInActivity.this, "内存卡不存在");
								}
								break;
								
							case 1:
								Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intent,SELECT_PIC_BY_PICK_PHOTO);
								break;
							}
						}
					});
			dialog.show();
		}
	};

	//裁切图片
	private void startPhotoZoom(Uri uri, int sizeX, int sizeY) {
		Log.e("裁剪：URI", uri.getPath());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		if (sizeX != sizeY) {
			intent.putExtra("aspectX", 280);
			intent.putExtra("aspectY", 168);
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", sizeX);
		intent.putExtra("outputY", sizeY);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	//判断是否有SD卡
	private boolean hasSdcard() {
		// Returns true only for MEDIA_MOUNTED, so read-only or missing storage counts as absent.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 接受服务器返回的消息
	 * */
	public class MyReceiver extends BroadcastReceiver {
		public MyReceiver() {
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			int action = intent.getIntExtra("action", 2);
			Log.i("MyReceiver.message",String.valueOf(action));
			String message;
			// Stays -1 unless action 1 supplies a status. Only a status of 0 triggers the
			// navigation at the end.
			int status = -1;
			switch (action) {
			case 1:	//返回成功，填充数据
				MyDialogUtil.isDisplayProgressBar(false);
				UserInfo returned_userinfo = (UserInfo) intent.getSerializableExtra("return_userinfo");
				status = intent.getIntExtra("status", 0);
				switch(status){
				case 0:
					String barcode = intent.getStringExtra("barcode");
					// The returned info becomes the login's default and is also saved to the local
					// user info table.
					InviteMeetingAPP.loginer.setDefaultInfo(returned_userinfo);
					UserInfoDBManager userInfoDBManager = new UserInfoDBManager(CheckInActivity.this);		//更改默认用户
					List<UserInfo> userinfoList = new ArrayList<UserInfo>();
					userinfoList.add(returned_userinfo);
					userInfoDBManager.saveUserInfoList(userinfoList);
					
					MyExhibitionDBManager myExhibitionDBManager = new MyExhibitionDBManager(context);	//添加一个展会
					MyExhibition myExhibition = new MyExhibition();
					// Copies the exhibition this screen was opened with into a MyExhibition row,
					// together with the barcode from the reply, keyed to the login's registration
					// email.
					myExhibition.setId(exhibition.getId());
					myExhibition.setTitle(exhibition.getTitle());
					myExhibition.setBegintime(exhibition.getBegintime());
					myExhibition.setEndtime(exhibition.getEndtime());
					myExhibition.setAddress(exhibition.getAddress());
					myExhibition.setFacility(exhibition.getFacilityName());
					myExhibition.setLogo(exhibition.getLogo());
					myExhibition.setBarcode(barcode);
					myExhibition.setUser_id(InviteMeetingAPP.loginer.getRegemail());
					myExhibitionDBManager.saveMyExhibition(myExhibition);
					message = "登记成功！";
					break;
				case 24001:
					// Status 24001 is shown as already registered for this exhibition, and nothing
					// is saved.
					message = "登记失败，您已登记过该展会！";
					break;
				default:
					message = "未知的错误:"+status;
					break;
				}
				break;
			case 2:
				MyDialogUtil.isDisplayProgressBar(false);
				message = "服务器请求异常！请稍后再试。";
				break;
			default:
				MyDialogUtil.isDisplayProgressBar(false);
				message = "服务器请求异常！请稍后再试。";
				break;
			}
			// Every branch sets a message, then closes the progress dialog and stops the service,
			// whatever the result.
			MyDialogUtil.setMessage(message);
			MyDialogUtil.closeDialog();
			Intent i1 = new Intent(CheckInActivity.this, SubmitCheckInService.class);
			stopService(i1);
			if(status == 0){
				// After success, waits one second so the message stays visible. It then tells
				// DrawerLayoutActivity to show its my-exhibition tab and brings that activity to
				// the top, clearing the activities above it.
				Timer RunSplash = new Timer();
		        TimerTask ShowSplash = new TimerTask() {
		            @Override
		            public void run() {
		            	Intent intent = new Intent();
		                intent.putExtra("fragmentIndex", DrawerLayoutActivity.INDEX_MYEXHIBITION);
		                intent.setAction("com.invitemeeting.changeFragment");
		                sendBroadcast(intent);
		            	
		                Intent mainIntent = new Intent(CheckInActivity.this, DrawerLayoutActivity.class);
						mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mainIntent);
		            }   
		        };
		        RunSplash.schedule(ShowSplash, 1000L);
			}
		}
	}
	
	/**
	 * Checks the fields in a fixed order and shows a toast only for the first failure. For
	 * example, with both names empty, only the last-name message appears. The mobile field passes
	 * if it matches either the mobile pattern or the telephone pattern.
	 */
	private boolean dataProving(){
		boolean flag = false;
		if(submit_userinfo.getLastname().length()==0){
			ToastUtil.show(this, "姓氏不能为空");
		}else if(submit_userinfo.getFirstname().length()==0){
			ToastUtil.show(this, "名字不能为空");
		}else if(submit_userinfo.getMobile_num().length()==0){
			ToastUtil.show(this, "手机不能为空");
		}else if(submit_userinfo.getCompanyname().length()==0){
			ToastUtil.show(this, "公司名不能为空");
		}else if(submit_userinfo.getJobTitle().length()==0){
			ToastUtil.show(this, "职位不能为空");
		}else if(submit_userinfo.getIndustrieList().size()==0){
			ToastUtil.show(this, "请至少选择一个行业");
		}else if(!RegexUtil.isEmail(submit_userinfo.getEmail())){
			ToastUtil.show(this, "邮箱格式不正确");
		}else if(!RegexUtil.isMobileNum(submit_userinfo.getMobile_num()) && !RegexUtil.isTelephoneNum(submit_userinfo.getMobile_num())){
			ToastUtil.show(this, "手机格式不正确");
		}else{
			flag = true;
		}
		return flag;
	}
}
