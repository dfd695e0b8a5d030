/*
 * Shows and edits the signed-in user's profile: title, names, contacts, company, industries, an
 * avatar and two card images. onActivityCreated reads the views from the host activity, fills them
 * from InviteMeetingAPP.loginer and wires the click handlers. Image taps go through a camera or
 * gallery pick, then the system crop, and come back in onActivityResult keyed by request code and
 * the static viewId. Submitting copies the form into submit_userinfo, validates it and hands it to
 * SubmitUserInfoService. MyReceiver takes the result broadcast, stores it and starts
 * LoadUserInfoService, whose broadcast load_receiver passes to getUserInfoCallback; both receivers
 * live from onActivityCreated to onDestroyView.
 */
package com.belrezo.invitemeeting.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.EventBusMessage;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.IndustryListActivity;
import com.belrezo.invitemeeting.constants.AppConstants;
import com.belrezo.invitemeeting.database.manager.IndustryDBManager;
import com.belrezo.invitemeeting.database.manager.UserInfoDBManager;
import com.belrezo.invitemeeting.http.GetImageCallBack;
import com.belrezo.invitemeeting.http.httphandler.GetImageJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpGetImageHelper;
import com.belrezo.invitemeeting.model.Industry;
import com.belrezo.invitemeeting.model.UserInfo;
import com.belrezo.invitemeeting.model.jsonutil.UserJsonResolver;
import com.belrezo.invitemeeting.service.LoadUserInfoService;
import com.belrezo.invitemeeting.service.SubmitUserInfoService;
import com.belrezo.util.ComponentIsRunning;
import com.belrezo.util.ImageUtil;
import com.belrezo.util.MyCommaFormator;
import com.belrezo.util.MyDialogUtil;
import com.belrezo.util.RegexUtil;
import com.belrezo.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProfile extends Fragment {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * PHOTO_REQUEST_CUT is the crop step that follows either picture source.
	 */
	public static final int SELECT_PROFESSION = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	public final static int PHOTO_REQUEST_CUT = 3;
	public static final int SELECT_PIC_BY_TACK_PHOTO = 4;

	/**
	 * Directory under external storage that onCreate creates when it is absent.
	 */
	String file_str = Environment.getExternalStorageDirectory().getPath()
			+ "/InviteMeeting/userimgs/";
	/**
	 * Uri of the picture being handled, set when getImg inserts the camera entry or taken from a
	 * returned intent. The later crop and query steps read it, so it carries state between
	 * separate results.
	 */
	Uri photoUri;

	/**
	 * Form state sent to SubmitUserInfoService; title and industries are written into it as soon
	 * as they are picked, the text fields only in getFormDatas at submit time.
	 */
	UserInfo submit_userinfo = new UserInfo();
	ArrayList<Industry> professionList;

	int professionId;
	String token;
	boolean isUpdateSucc;
	/**
	 * Id of the tapped image view, set in getImg before any picker starts. onActivityResult uses
	 * it to choose the crop size and the view that shows the result, and passes it to
	 * ImageUtil.SavePicInLocal. Being static, it is shared by every instance of this fragment.
	 */
	public static int viewId;

	EditText et_fristname;
	EditText et_lastname;
	EditText et_email;
	EditText et_mobilephone;
	EditText et_position;
	TextView et_industrys;
	ImageView iv_img;
	TextView tv_chengwei;
	EditText et_company;
	EditText et_department;

	ImageView iv_card_zheng;
	ImageView iv_card_fan;

	RelativeLayout layout_profession;
	LinearLayout layout_chengwei;

	Button bt_submit;
	Activity activity;
	MyReceiver broadcast_receiver;
	BroadcastReceiver load_receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		File file = new File(file_str);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdir();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_profile, container,
				false);

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.w("requestCode", Integer.toString(requestCode));
		Log.w("resultCode", Integer.toString(resultCode));

		// A result code of 0 is Activity.RESULT_CANCELED, so a cancelled pick or crop does
		// nothing.
		if (resultCode != 0) {

			// crop output size depends on which image view was clicked
			int cropWidth = 200;
			int cropHeight = 200;
			// The avatar gets a 200x200 square, and both card images get 280x168, which
			// startPhotoZoom turns into a 280:168 crop box.
			switch (viewId) {
			case R.id.profile_iv_img:
				cropWidth = 200;
				cropHeight = 200;
				break;
			case R.id.profile_card_zheng:
				cropWidth = 280;
				cropHeight = 168;
				break;
			case R.id.profile_card_fan:
				cropWidth = 280;
				cropHeight = 168;
				break;

			default:
				cropWidth = 200;
				cropHeight = 200;
				break;
			}

			// A result with no data Uri keeps the photoUri set earlier, which is how a camera
			// capture finds the entry getImg created.
			if (data != null && data.getData() != null) {
				photoUri = data.getData();
			}

			// The request switch runs when the code is 1 or some Uri is held; photoUri keeps its
			// value from earlier results.
			if (resultCode == 1 || photoUri != null) {
				Bitmap bitmap1 = null;
				String[] professions;
				switch (requestCode) {
				case SELECT_PROFESSION:

					@SuppressWarnings("unchecked")
					HashMap<String, Industry> selectedIndustryMap = (HashMap<String, Industry>) data
							.getSerializableExtra("selectedIndustryMap");

					System.out.println("返回的profession:::"
							+ selectedIndustryMap.toString());

					// Each chosen industry becomes a new Industry carrying only its id for
					// submission, while the names are joined for display in the map's iteration
					// order.
					professions = new String[selectedIndustryMap.size()];
					int i = 0;
					List<Industry> industryList = new ArrayList<>();
					for (Industry industry : selectedIndustryMap.values()) {
						Industry ins = new Industry(industry.getId());
						industryList.add(ins);
						professions[i++] = industry.getName();
					}
					submit_userinfo.setIndustrieList(industryList);
					et_industrys.setText(MyCommaFormator
							.connect(professions));

					break;
				case SELECT_PIC_BY_PICK_PHOTO:
					photoUri = data.getData();
					Log.e("SELECT_PIC_BY_PICK_PHOTO", photoUri.toString());

					startPhotoZoom(photoUri, cropWidth, cropHeight);
					break;

				case PHOTO_REQUEST_CUT:
					// The crop was started with return-data true, so the cropped bitmap comes back
					// in the "data" extra rather than as a file.
					bitmap1 = data.getExtras().getParcelable("data");
					((ImageView) activity.findViewById(viewId))
							.setImageBitmap(bitmap1);

					// The bitmap is shown even without mounted storage; only saving is skipped,
					// with a toast.
					if (hasSdcard()) {
						ImageUtil.SavePicInLocal(bitmap1, viewId, null);
					} else {
						Toast.makeText(activity,
								"未找到存储卡，无法存储照片！", 3000).show();
					}
					break;
				case SELECT_PIC_BY_TACK_PHOTO:
					if (hasSdcard()) {
						Log.e("SELECT_PIC_BY_PICK_PHOTO",
								photoUri.toString());
						ContentResolver cr = activity
								.getContentResolver();
						// Looks up the file path of the MediaStore entry the camera wrote to. With
						// no row the path is null, the ImageUtil step is skipped and the crop
						// still starts.
						Cursor cursor = cr.query(this.photoUri, null, null,
								null, null);
						String img_path = cursor.moveToFirst() ? cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
						cursor.close();

						if (img_path != null) {
							ImageUtil.degreeAndSaveImage(img_path);
						}
						startPhotoZoom(photoUri, cropWidth, cropHeight);

					} else {
						Toast.makeText(activity,
								"未找到存储卡，无法存储照片！", 3000).show();
					}

					break;
				default:
					break;
				}
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// activity must be set first, because findView, fillingDatas, the receivers and every
		// click handler use it.
		activity = this.getActivity();
		broadcast_receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Action MyReceiver listens on; its handler treats these broadcasts as submission results.
		intentFilter
				.addAction("com.nottingsoftware.invitemeeting.fragment.FragmentProfile");
		// LoadUserInfoService 重新加载个人资料后的广播
		load_receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the success code is acted on; other actions are ignored, and a JSON parse
				// failure is only logged.
				if (intent.getIntExtra("action", 0) == LoadUserInfoService.SUCCESS_FOR_LOADUSERINFO) {
					try {
						getUserInfoCallback(new JSONObject(intent.getStringExtra("jsonObject")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		IntentFilter loadFilter = new IntentFilter(
				"com.nottingsoftware.invitemeeting.service.LoadUserInfoService");
		// From Android 13 RECEIVER_NOT_EXPORTED delivers only broadcasts sent from within this app;
		// before that the app's signature permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(broadcast_receiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
			activity.registerReceiver(load_receiver, loadFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(broadcast_receiver, intentFilter,
					AppConstants.RECEIVER_PERMISSION, null);
			activity.registerReceiver(load_receiver, loadFilter,
					AppConstants.RECEIVER_PERMISSION, null);
		}

		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);

		Intent intent_activity = activity.getIntent();
		token = intent_activity.getStringExtra("token");

		// findView has to run before fillingDatas, which writes into the views it looks up. Both
		// read from the activity, so they rely on the inflated layout already being attached.
		findView();
		fillingDatas();

		layout_chengwei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

				// List index 0, 1, 2 maps to appellation 1, 2, 3. fillingDatas uses the same
				// mapping in reverse, and any other value falls back to 1.
				String[] items = { "先生", "小姐", "女士" };
				dialog.setTitle("请选择称谓：");

				dialog.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int index) {

						switch (index) {
						case 0:
							submit_userinfo.setAppellation(1);
							tv_chengwei.setText("先生");
							break;
						case 1:
							submit_userinfo.setAppellation(2);
							tv_chengwei.setText("小姐");
							break;
						case 2:
							submit_userinfo.setAppellation(3);
							tv_chengwei.setText("女士");
							break;
						default:
							submit_userinfo.setAppellation(1);
							tv_chengwei.setText("先生");
							break;
						}
					}
				});
				dialog.show();
			}
		});

		bt_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// The service is checked by its class name string, so moving or renaming
				// SubmitUserInfoService needs this string changed too.
				boolean isSubmitting = ComponentIsRunning
						.isServiceRunning(
								view.getContext(),
								"com.belrezo.invitemeeting.service.SubmitUserInfoService");

				// only submit when no submission is already running
				if (!isSubmitting) {
					// The progress dialog opens before validation so dataProving can write its
					// error into it. On failure it is closed here; on success MyReceiver closes
					// it.
					MyDialogUtil.initDialog(view.getContext());
					MyDialogUtil.setMessage("正在提交个人资料，请稍候...");

					getFormDatas();
					boolean isOK = dataProving();
					if (isOK) {
						Intent intent = new Intent(view.getContext(),
								SubmitUserInfoService.class);
						intent.putExtra("submit_userinfo", submit_userinfo);
						activity.startService(intent);
					} else {
						MyDialogUtil.closeDialog();
					}
				}

			}
		});

		layout_profession.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				HashMap<String, Industry> industryMap = new HashMap<String, Industry>();
				IndustryDBManager industryDBManager = new IndustryDBManager(
						activity);
				List<Industry> allIndustries = industryDBManager
						.getIndustryList();

				// Rebuilds the current selection from the displayed text. Each comma-separated
				// name is matched against all industries in the local database and stored by id,
				// so a name with no database match is left out of the preselection.
				String[] userindustries = ((String) et_industrys.getText())
						.split(",");
				for (String userindus : userindustries) {
					for (Industry ind : allIndustries) {
						if (userindus.equals(ind.getName())
								|| userindus == ind.getName()) {
							industryMap.put(ind.getId(), ind);
							continue;
						}
					}
				}

				Intent intent = new Intent(activity,
						IndustryListActivity.class);
				intent.putExtra("industryMap", industryMap);

				startActivityForResult(intent, SELECT_PROFESSION);
			}
		});

		iv_img.setOnClickListener(getImg);
		iv_card_zheng.setOnClickListener(getImg);
		iv_card_fan.setOnClickListener(getImg);

	}

	@Override
	public void onDestroyView() {
		// Pairs with the registrations in onActivityCreated; both receivers were registered on the
		// activity, not the fragment.
		activity.unregisterReceiver(broadcast_receiver);
		activity.unregisterReceiver(load_receiver);
		super.onDestroyView();
	}

	OnClickListener getImg = new OnClickListener() {

		@Override
		public void onClick(View view) {

			// Stored before the dialog opens so the result, arriving later in onActivityResult,
			// knows which of the three image views to fill.
			viewId = view.getId();

			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

			dialog.setTitle("请选择图片来源");

			String[] items = { "拍照上传", "相册上传" };

			dialog.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int index) {

					switch (index) {

					case 1:
						Intent getImageByAlbum = new Intent();
						getImageByAlbum.setType("image/*");
						getImageByAlbum.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(getImageByAlbum,
								SELECT_PIC_BY_PICK_PHOTO);
						break;
					case 0:
						String state = Environment.getExternalStorageState();
						if (state.equals(Environment.MEDIA_MOUNTED)) {
							Intent getImageByCamera = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy_MM_dd_HH_mm_ss");
							String filename = dateFormat
									.format(new Date());

							// The new entry is titled with the capture time to the second.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.TITLE, filename);

							// create the media entry the camera writes into
							photoUri = activity
									.getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);

							// The camera writes into the inserted entry rather than returning a
							// thumbnail; onActivityResult later reads that entry back through
							// photoUri.
							getImageByCamera.putExtra(
									MediaStore.EXTRA_OUTPUT, photoUri);
							startActivityForResult(getImageByCamera,
									SELECT_PIC_BY_TACK_PHOTO);
						} else {
							ToastUtil.show(activity,
									"内存卡不存在");
						}

						break;
					default:
						break;
					}
				}
			});
			dialog.show();
		}
	};

	/**
	 * Starts LoadUserInfoService with no extras; its success broadcast reaches load_receiver,
	 * which calls getUserInfoCallback.
	 */
	public void getUserInfo(String token) {

		Intent intent = new Intent(activity, LoadUserInfoService.class);

		activity.startService(intent);
	}

	public void getUserInfoCallback(JSONObject response) {

		Log.i("FragmentProfile.getUserInfoCallback()", response.toString());

		try {

			// The user object sits under "data". A missing key throws JSONException, which is
			// logged and skips the resolver and both posts.
			JSONObject jsonUser = response.getJSONObject("data");

			UserJsonResolver.doResolver(jsonUser, activity);

			// RUN_RECOMMEND is posted twice, first without data and then with
			// InviteMeetingAPP.loginer attached, so subscribers receive two events.
			EventBus.getDefault().post(
					new EventBusMessage(EventBusMessage.RUN_RECOMMEND));

			EventBusMessage goFRecommend = new EventBusMessage(
					EventBusMessage.RUN_RECOMMEND);
			goFRecommend.setData(InviteMeetingAPP.loginer);
			EventBus.getDefault().post(goFRecommend);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED; a read-only mount counts as
	 * absent.
	 */
	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Opens the system crop activity for the given image.
	 */
	private void startPhotoZoom(Uri uri, int scx, int scy) {
		Log.e("裁剪：URI", uri.getPath());

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspect ratio of the crop box
		if (scx!=scy) {
			intent.putExtra("aspectX", 280);
			intent.putExtra("aspectY", 168);
		}else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		
		// size of the returned image
		intent.putExtra("outputX", scx);
		intent.putExtra("outputY", scy);
		// return-data true makes the crop activity put the bitmap into the result intent, which
		// the PHOTO_REQUEST_CUT branch reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void loadImg(final String url, final ImageView iv) {

		HttpGetImageHelper getImageHelper = new HttpGetImageHelper(activity);

		RequestParams params = new RequestParams();

		// The image is requested with the login token and the stored url. A non-null bitmap
		// becomes the view's background, so a bitmap cropped later and set with setImageBitmap
		// draws over it.
		params.put("token", InviteMeetingAPP.loginer.getToken());
		params.put("url", url);
		Log.i("url", url);

		getImageHelper.getImage(params, new GetImageJsonHandler(activity,
				new GetImageCallBack() {
					public void onBack(Bitmap bitmap) {

						if (bitmap != null) {
							BitmapDrawable bd = new BitmapDrawable(bitmap);
							iv.setBackgroundDrawable(bd);
						}

					}
				}));
	}

	private void fillingDatas() {
		Log.i("要修改的用户信息：：：", InviteMeetingAPP.loginer.toString());

		String img_url = InviteMeetingAPP.loginer.getImg();
		UserInfo info = InviteMeetingAPP.loginer.getDefaultInfo();
		String txt_fristname = info.getFirstname();
		String txt_lastname = info.getLastname();
		int i_appellation = info.getAppellation();
		IndustryDBManager industryDBManager = new IndustryDBManager(activity);
		List<Industry> industrieList = info.getIndustrieList();
		String txt_industryNames = industryDBManager
				.getIndustryNames(industrieList);
		String txt_email = info.getEmail();
		String txt_mobile_num = info.getMobile_num();
		String txt_company = info.getCompanyname();
		String txt_department = info.getDepartmentname();
		String txt_jobtitle = info.getJobTitle();
		String card1 = info.getCard1();
		String card2 = info.getCard2();

		// Same code-to-title mapping as the title dialog; it also seeds submit_userinfo, so a
		// title the user never touches is still sent.
		switch (i_appellation) {
		case 1:
			tv_chengwei.setText("先生");
			submit_userinfo.setAppellation(1);
			break;
		case 2:
			tv_chengwei.setText("小姐");
			submit_userinfo.setAppellation(2);
			break;
		case 3:
			tv_chengwei.setText("女士");
			submit_userinfo.setAppellation(3);
			break;
		default:
			tv_chengwei.setText("先生");
			submit_userinfo.setAppellation(1);
			break;
		}

		et_lastname.setText(txt_lastname);
		et_fristname.setText(txt_fristname);
		et_mobilephone.setText(txt_mobile_num);
		et_position.setText(txt_jobtitle);
		et_industrys.setText(txt_industryNames);
		et_company.setText(txt_company);
		et_department.setText(txt_department);
		et_email.setText(txt_email);

		// An empty url leaves the view unchanged and skips the request.
		if (InviteMeetingAPP.loginer.getImg().length() > 0) {
			loadImg(InviteMeetingAPP.loginer.getImg(), iv_img);
		}
		if (InviteMeetingAPP.loginer.getDefaultInfo().getCard1().length() > 0) {
			loadImg(InviteMeetingAPP.loginer.getDefaultInfo().getCard1(),
					iv_card_zheng);
		}
		if (InviteMeetingAPP.loginer.getDefaultInfo().getCard2().length() > 0) {
			loadImg(InviteMeetingAPP.loginer.getDefaultInfo().getCard2(),
					iv_card_fan);
		}
	}

	private void findView() {
		et_fristname = (EditText) activity
				.findViewById(R.id.profile_et_fristname);
		et_lastname = (EditText) activity.findViewById(R.id.profile_et_lastname);
		et_email = (EditText) activity.findViewById(R.id.profile_et_email);
		et_mobilephone = (EditText) activity.findViewById(R.id.profile_et_mobile);
		et_position = (EditText) activity.findViewById(R.id.profile_et_position);
		et_industrys = (TextView) activity
				.findViewById(R.id.profile_tv_industrys);
		iv_img = (ImageView) activity.findViewById(R.id.profile_iv_img);
		tv_chengwei = (TextView) activity.findViewById(R.id.profile_tv_chengwei);
		et_company = (EditText) activity.findViewById(R.id.profile_et_company);
		et_department = (EditText) activity
				.findViewById(R.id.profile_et_department);

		layout_profession = (RelativeLayout) activity
				.findViewById(R.id.profile_layout_profession);
		layout_chengwei = (LinearLayout) activity
				.findViewById(R.id.profile_layout_chengwei);

		bt_submit = (Button) activity.findViewById(R.id.profile_bt_submit);

		iv_card_zheng = (ImageView) activity.findViewById(R.id.profile_card_zheng);
		iv_card_fan = (ImageView) activity.findViewById(R.id.profile_card_fan);

	}

	private void getFormDatas() {
		submit_userinfo.setFirstname(et_fristname.getText().toString());
		submit_userinfo.setLastname(et_lastname.getText().toString());
		submit_userinfo.setEmail(et_email.getText().toString());
		
		// A null list means no industry was picked in this session, so the stored list is sent
		// unchanged.
		if (submit_userinfo.getIndustrieList()==null) {
			submit_userinfo.setIndustrieList(InviteMeetingAPP.loginer
					.getDefaultInfo().getIndustrieList());
		}

		submit_userinfo.setMobile_num(et_mobilephone.getText().toString());
		submit_userinfo.setCompanyname(et_company.getText().toString());
		submit_userinfo.setDepartmentname(et_department.getText().toString());
		submit_userinfo.setJobTitle(et_position.getText().toString());

		// Record id, user id and default flag come from the stored profile, tying the submission
		// to the existing default record.
		submit_userinfo
				.setId(InviteMeetingAPP.loginer.getDefaultInfo().getId());
		submit_userinfo.setUser_id(InviteMeetingAPP.loginer.getId());
		submit_userinfo.setIsdefault(InviteMeetingAPP.loginer.getDefaultInfo().getIsdefault());
	}

	private boolean dataProving() {

		// Checks run in this order and stop at the first failure, whose message replaces the
		// dialog text. For example, an empty last name is the only error reported even if the
		// email is also empty. Format checks come after the emptiness checks, and a phone number
		// passes if either the mobile or the telephone pattern matches.
		boolean isOK = false;

		if (submit_userinfo.getLastname().length() == 0) {
			MyDialogUtil.setMessage("姓氏不能为空");

		} else if (submit_userinfo.getFirstname().length() == 0) {
			MyDialogUtil.setMessage("名字不能为空");

		} else if (submit_userinfo.getEmail().length() == 0) {
			MyDialogUtil.setMessage("邮箱不能为空");

		} else if (submit_userinfo.getMobile_num().length() == 0) {
			MyDialogUtil.setMessage("手机不能为空");

		} else if (submit_userinfo.getCompanyname().length() == 0) {
			MyDialogUtil.setMessage("公司名不能为空");

		} else if (submit_userinfo.getJobTitle().length() == 0) {
			MyDialogUtil.setMessage("职位不能为空");

		} else if (submit_userinfo.getIndustrieList().size() == 0) {
			MyDialogUtil.setMessage("请至少选择一个行业");

		} else if (RegexUtil.isEmail(submit_userinfo.getEmail()) == false) {

			MyDialogUtil.setMessage("邮箱格式不正确");
		} else if (!RegexUtil.isMobileNum(submit_userinfo.getMobile_num())
				&& !RegexUtil.isTelephoneNum(submit_userinfo.getMobile_num())) {
			MyDialogUtil.setMessage("手机格式不正确");
		} else {
			isOK = true;
		}

		return isOK;
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Action 1 is success, with the saved UserInfo under "return_userinfo", and action 2
			// is a server error; any other value only stops the service.
			int i_message = intent.getIntExtra("action", 0);
			Log.i("MyReceiver.message", String.valueOf(i_message));
			switch (i_message) {
			case 1:
				UserInfo returned_userinfo = (UserInfo) intent
						.getSerializableExtra("return_userinfo");

				// The returned record replaces the in-memory default info and is written to the
				// local database as a one-item list.
				InviteMeetingAPP.loginer.setDefaultInfo(returned_userinfo);

				UserInfoDBManager userInfoDBManager = new UserInfoDBManager(
						context);
				List<UserInfo> userinfoList = new ArrayList<>();
				userinfoList.add(returned_userinfo);
				userInfoDBManager.saveUserInfoList(userinfoList);

				MyDialogUtil.setMessage("资料提交成功！");
				MyDialogUtil.closeDialog();

				// reload the user info from the server
				getUserInfo(InviteMeetingAPP.loginer.getToken());

				break;
			case 2:
				MyDialogUtil.setMessage("服务器请求异常！");
				MyDialogUtil.closeDialog();
				break;
			}
			// Runs for every action, so the service is stopped after each broadcast and the next
			// submit click is no longer blocked by the running-service check.
			Intent i1 = new Intent(context, SubmitUserInfoService.class);
			context.stopService(i1);
		}
	}
}
