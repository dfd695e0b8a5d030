/*
 * Drives the combined sign-in and sign-up screen. Two stacked layouts share the screen and are
 * swapped by a card-flip animation, and each has its own validation and HTTP request. A login
 * response reaches loginCallback, which stores the token, user id and update timestamps in the
 * "longer" preferences and then starts LoginUpdateDataService. The service reports progress by
 * broadcast to MyReceiver, which stops it and navigates, continuing to the exhibition detail when
 * the intention field says so. The progress dialog fields are created by initDialog and must exist
 * before any login callback or broadcast writes to them.
 */
package com.belrezo.invitemeeting.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.DrawerLayoutActivity;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.recom.ExhibitionDetailActivity;
import com.belrezo.invitemeeting.http.httphandler.LoginJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.RegisterJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpLogin;
import com.belrezo.invitemeeting.http.httphelper.HttpRegister;
import com.belrezo.invitemeeting.service.LoginUpdateDataService;
import com.belrezo.util.MyDialogUtil;
import com.belrezo.util.NetStatusUtil;
import com.belrezo.util.RegexUtil;
import com.belrezo.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSignupActivity extends Activity
{
	private EditText username;
	private EditText password;
	private Button loginbutton;
	private Button signupbutton;
	private Button signsavebutton;
	private TextView forgotbutton;
	private TextView protocol;
	private RelativeLayout loginL;
	private RelativeLayout signL;
	/**
	 * Filled by whichever validator ran last, checkInput or checkInputSign, so these hold the most
	 * recently submitted form; doLogin, loginCallback and registerCallback all read them.
	 */
	private String usernametxt;
	private String passwordtxt;
	SharedPreferences sp_longer;
	SharedPreferences sp_updatetimes;//数据更新标签
	private LoginJsonHandler loginH;
	private RegisterJsonHandler registerH;
	/**
	 * Time in milliseconds of the last back or home press that showed the exit hint; it starts at
	 * zero, so the first press always shows the hint.
	 */
	private long mExitTime;
	private EditText username_sign;// 注册布局输入
	private EditText password_sign;// 注册布局输入
	private String exhibitionId; // 展会Id
	/**
	 * Assigned only by initDialog, so they stay null until the first login attempt;
	 * httpFailureCallback, loginCallback, setDialogMessage and MyReceiver all write to them.
	 */
	private TextView dialog_message;
	private ProgressBar dialog_loading;
	private AlertDialog alertDialog;
	private View dialogView;
	/**
	 * Read once in onCreate from the saved email; checkInput compares the typed email with it to
	 * set isUserChanged, which is forwarded to the service.
	 */
	private String old_username; // 临时的旧用户名
	// 判断从哪个界面请求登录
	int intention = 0;
	private final int INTENTION_MAIN = 0; // 直接登陆
	private final int INTENTION_EXHIBITION_DETAIL = 1; // 从展会详情跳转到登陆

	boolean isUserChanged = false; // 用户状态是否改变
	private MyReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// 注册广播
		myReceiver = new MyReceiver();

		IntentFilter filter = new IntentFilter();
		// Only broadcasts carrying exactly this action string reach MyReceiver, so the sender must
		// use the same string.
		filter.addAction("com.nottingsoftware.invitemeeting.activity.LoginSignupActivity");
		registerReceiver(myReceiver, filter);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_signup);
		sp_longer = this.getSharedPreferences("longer",
				Context.MODE_PRIVATE);

		// Both default to an empty string, so a first launch shows empty fields; save_password is
		// removed on every successful login.
		String save_email = sp_longer.getString("save_email", "");
		String save_password = sp_longer.getString("save_password", "");
		old_username = save_email;

		protocol = (TextView) this.findViewById(R.id.protocol);
		protocol.setText(Html
				.fromHtml("注册表示您已同意"
						+ "<a href='http://www.meetings.example'>商务会服务条款</a>"));
		protocol.setMovementMethod(LinkMovementMethod.getInstance());

		// 接收开启本页面意图
		Intent intent = getIntent();
		exhibitionId = intent.getStringExtra("exhibition_id");

		// A null extra and an empty extra both select the main-screen path.
		if (null != exhibitionId && exhibitionId.length() > 0)
		{
			intention = INTENTION_EXHIBITION_DETAIL;
		}
		else
		{
			intention = INTENTION_MAIN;
		}

		loginL = (RelativeLayout) findViewById(R.id.login_layout);
		signL = (RelativeLayout) findViewById(R.id.sign_layout);

		username = (EditText) findViewById(R.id.username_login);
		password = (EditText) findViewById(R.id.password_login);

		username.setText(save_email);
		password.setText(save_password);
		loginbutton = (Button) findViewById(R.id.bt_login);
		signupbutton = (Button) findViewById(R.id.bt_to_reg);
		forgotbutton = (TextView) findViewById(R.id.forgotPWD);

		username_sign = (EditText) findViewById(R.id.username_reg);
		password_sign = (EditText) findViewById(R.id.password_reg);
		signsavebutton = (Button) findViewById(R.id.bt_reg);

		// Each handler is created once here and reused for every request of its kind.
		loginH = new LoginJsonHandler(this);
		registerH = new RegisterJsonHandler(this);

		loginbutton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				if (NetStatusUtil.isNetworkConnected(LoginSignupActivity.this))
				{
					// checkInput also sets usernametxt, passwordtxt and isUserChanged, which
					// doLogin and loginCallback read later. For that reason validation must come
					// before initDialog and doLogin.
					if (checkInput())
					{

						// The dialog is built before the request goes out because the response
						// callbacks write into dialog_message.
						initDialog();
						dialog_message.setText("正在登录...");

						doLogin();

					}

				}
				else
				{
					ToastUtil.show(LoginSignupActivity.this, "无网络连接");
				}

			}
		});
		signupbutton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Both forms are cleared before the flip so neither side carries over typed
				// values.
				password.setText("");
				username.setText("");
				password_sign.setText("");
				username_sign.setText("");
				rotateLayout();
			}
		});
		forgotbutton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String url = "http://www.meetings.example/InviteMeetingWeb/front/forget_password.html";
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(intent);
			}
		});
		signsavebutton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

				if (NetStatusUtil.isNetworkConnected(LoginSignupActivity.this))
				{
					if (checkInputSign())
					{
						// Registration uses the shared MyDialogUtil dialog, not alertDialog;
						// registerCallback updates and closes it.
						MyDialogUtil
								.initDialog(LoginSignupActivity.this);

						MyDialogUtil.isDisplayProgressBar(true);

						MyDialogUtil.setMessage("注册中...");

						// Disabled while the request is in flight so a second tap cannot send
						// another registration; registerCallback makes it clickable again.
						signsavebutton.setClickable(false);

						RequestParams mParams = new RequestParams();
						// The email is trimmed but the password is sent exactly as typed, and
						// checkInputSign validated the untrimmed text.
						mParams.put("regemail", usernametxt.trim());
						mParams.put("password", passwordtxt);

						HttpRegister mClient = new HttpRegister(
								LoginSignupActivity.this);

						try
						{

							mClient.go(mParams, registerH);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}

				}
				else
				{
					ToastUtil.show(LoginSignupActivity.this, "无网络连接");
				}

			}
		});

	}

	@Override
	protected void onStart()
	{
		// 接收开启本页面意图
		Intent intent = getIntent();
		// Re-evaluates intention with the same rule as onCreate each time the activity starts.
		exhibitionId = intent.getStringExtra("exhibition_id");

		if (null != exhibitionId && exhibitionId.length() > 0)
		{
			intention = INTENTION_EXHIBITION_DETAIL;
		}
		else
		{
			intention = INTENTION_MAIN;
		}
		super.onStart();
	}

	public boolean checkInput()
	{
		usernametxt = username.getText().toString();
		passwordtxt = password.getText().toString();

		Log.w("save_email", usernametxt);
		Log.w("old_username", old_username);

		if (!usernametxt.equals(old_username))
		{
			Log.w("切换用户", "切换用户");
			isUserChanged = true;
		}
		else
		{
			isUserChanged = false;
		}

		Log.e("usernametxt", usernametxt);

		if (usernametxt.equals(""))
		{

			ToastUtil.show(this, "用户名不能为空");

			return false;
		}
		else if (!RegexUtil.isEmail(usernametxt))
		{

			ToastUtil.show(this, "邮箱格式不正确");

			return false;
		}
		else if (passwordtxt.equals(""))
		{

			ToastUtil.show(this, "密码不能为空");

			return false;
		}
		return true;
	}

	/**
	 * Runs the same three checks as checkInput against the registration form and leaves
	 * isUserChanged untouched.
	 */
	public boolean checkInputSign()
	{
		usernametxt = username_sign.getText().toString();
		passwordtxt = password_sign.getText().toString();

		if (usernametxt.equals(""))
		{

			ToastUtil.show(this, "用户名不能为空");

			return false;
		}
		else if (!RegexUtil.isEmail(usernametxt))
		{

			ToastUtil.show(this, "邮箱格式不正确");

			return false;
		}
		else if (passwordtxt.equals(""))
		{

			ToastUtil.show(this, "密码不能为空");

			return false;
		}

		return true;
	}

	/**
	 * 加载展会主页
	 */
	public void goMainActivity()
	{
		// Does nothing when InviteMeetingAPP.loginer is null; without a network it only shows a
		// toast and the screen stays open.
		if (InviteMeetingAPP.loginer != null)
		{

			if (NetStatusUtil.isNetworkConnected(this))
			{
				Intent intent = new Intent(this,
						DrawerLayoutActivity.class);
				Bundle bundle = new Bundle();
				// The bundle is empty, so DrawerLayoutActivity receives no extras.
				intent.putExtras(bundle);
				startActivity(intent);

				finish();
			}
			else
			{
				ToastUtil.show(this,
						"网络异常,数据加载失败,请重新登录！");
			}

		}
	}

	/**
	 * 加载展会详情
	 */
	public void goExhibitionDetailActivity()
	{
		// Uses the same guards as goMainActivity and passes exhibitionId on under the key it
		// arrived with.
		if (InviteMeetingAPP.loginer != null)
		{

			if (NetStatusUtil.isNetworkConnected(this))
			{
				Intent intent = new Intent(this,
						ExhibitionDetailActivity.class);

				intent.putExtra("exhibition_id", exhibitionId);

				startActivity(intent);
				finish();

			}
			else
			{
				ToastUtil.show(this,
						"网络异常,数据加载失败,请重新登录！");
			}

		}
	}

	/**
	 * Maps a status code to a dialog message, hides the spinner and schedules closeDialog. Any
	 * unlisted code, such as 500, gets the generic server message. This mapping uses 12106 for an
	 * unactivated account, while loginCallback uses 11107.
	 */
	public void httpFailureCallback(int code)
	{
		dialog_loading.setVisibility(View.GONE);

		switch (code)
		{
		case 11101:
			dialog_message.setText("邮箱不允许为空！");
			break;
		case 11102:
			dialog_message.setText("邮箱格式不正确！");
			break;
		case 11103:
			dialog_message.setText("密码不允许为空！");
			break;
		case 11104:
			dialog_message.setText("密码必须为6-15位的数字和字母的组合");
			break;
		case 12104:
			dialog_message.setText("邮箱未注册！");
			break;
		case 12105:
			dialog_message.setText("用户名或密码错误！");
			break;
		case 12106:
			dialog_message.setText("帐号未激活！");
			break;
		default:
			dialog_message.setText("服务器请求异常！请稍候重试...");
			break;
		}
		closeDialog();

	}

	/**
	 * Each call inflates a new view and replaces alertDialog, dialog_message and dialog_loading,
	 * so later callbacks write to the newest dialog. Tapping outside the dialog does not cancel
	 * it.
	 */
	private void initDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				LoginSignupActivity.this);

		dialogView = LayoutInflater.from(LoginSignupActivity.this).inflate(
				R.layout.dialog_logining, null);

		dialog_message = (TextView) dialogView.findViewById(R.id.message);
		dialog_loading = (ProgressBar) dialogView
				.findViewById(R.id.pb_logining);

		builder.setView(dialogView);

		alertDialog = builder.show();

		alertDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Handles the parsed login response: status 0 persists the session and hands off to the
	 * service, and any other status shows a message and closes the dialog.
	 */
	public void loginCallback(JSONObject obj)
	{
		Log.e("loginCallback", obj.toString());

		int statuscode;

		try
		{
			// A missing or non-integer status throws JSONException; the catch below then closes
			// the dialog and leaves its current text unchanged.
			statuscode = obj.getInt("status");
			switch (statuscode)
			{
			case 0:
				// All preference writes are made in one editor and committed together, so a key
				// missing from "data" throws before commit and nothing from this response is
				// stored.
				SharedPreferences.Editor sp_Longer_Editor = sp_longer.edit();

				sp_Longer_Editor.putString("save_email", usernametxt);

				// 密码不保存在本地，之前保存的也删除
				sp_Longer_Editor.remove("save_password");

				JSONObject jsonData = obj.getJSONObject("data");

				sp_Longer_Editor.putString("save_token",
						jsonData.getString("token"));
				sp_Longer_Editor.putString("save_userID",
						jsonData.getString("user_id"));
				sp_Longer_Editor
						.putString("save_updatetime_contact", jsonData
								.getString("updatetime_contact"));
				sp_Longer_Editor.putString(
						"save_updatetime_industry",
						jsonData.getString("updatetime_industry"));
				sp_Longer_Editor.putString(
						"save_updatetime_area",
						jsonData.getString("updatetime_area"));
				sp_Longer_Editor.putString(
						"save_updatetime_myexhibition", jsonData
								.getString("updatetime_myexhibition"));
				sp_Longer_Editor.putString(
						"save_updatetime_userinfo",
						jsonData.getString("updatetime_userinfo"));
				sp_Longer_Editor.commit();

				// These values are read back from the preferences just committed, so they equal
				// the response values.
				InviteMeetingAPP.loginer.setToken(sp_longer
						.getString("save_token", ""));

				InviteMeetingAPP.loginer.setId(sp_longer
						.getString("save_userID", ""));

				InviteMeetingAPP.loginer.setRegemail(sp_longer
						.getString("save_email", ""));

				dialog_message.setText("登录成功！正在校验本地信息...");

				/**
				 * 交给LoginUpdateDataService更新并跳转到相应界面
				 */

				Intent intent = new Intent(this,
						LoginUpdateDataService.class);
				// The whole response goes to the service as a string together with isUserChanged.
				// On success the dialog stays open with its spinner, and MyReceiver closes it
				// later.
				Bundle bundle = new Bundle();
				bundle.putString("jsonObject", obj.toString());
				bundle.putBoolean("isUserChanged", isUserChanged);
				intent.putExtras(bundle);
				startService(intent);

				break;
			case 11101:
				dialog_message.setText("邮箱不允许为空！");
				break;
			case 11102:
				dialog_message.setText("邮箱格式不正确！");
				break;
			case 11103:
				dialog_message.setText("密码不允许为空！");
				break;
			case 11104:
				dialog_message.setText("密码必须为6-15位的数字和字母的组合");
				break;
			case 11107:
				dialog_message.setText("帐号未激活！");
				break;
			case 12104:
				dialog_message.setText("邮箱未注册！");
				break;
			case 12105:
				dialog_message.setText("用户名或密码错误！");
				break;
			default:
				dialog_message.setText("服务器请求异常！请稍候重试...");
				break;

			}

			// Only failure codes close the dialog here.
			if (statuscode != 0)
			{
				dialog_loading.setVisibility(View.GONE);

				closeDialog();

			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();

			closeDialog();
		}

	}

	// MyReceiver类,获取service动态更新
	public class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A broadcast without the "action" extra reads as 0 and is treated as completion.
			// Values 1 and 2 only update the text, 3 reports an error, and other values are
			// ignored.
			int message = intent.getIntExtra("action", 0);// message为接收到的广播数据

			Log.i("MyReceiver.message",
					String.valueOf(message));

			switch (message)
			{
			case 1:
				dialog_message.setText("登录完成,正在检查本地数据");
				break;
			case 2:
				dialog_message.setText("登录完成,正在更新数据");
				break;
			case 0:
				dialog_loading.setVisibility(View.GONE);
				dialog_message.setText("数据更新成功!");

				closeDialog();
				// 获取头像
				SharedPreferences sp_longerPreferences = getSharedPreferences(
						"longer", Context.MODE_PRIVATE);
				// The "img" and "userid" keys are not written anywhere in this class. An absent
				// key gives an empty string, which then replaces the id that loginCallback set.
				String img = sp_longerPreferences.getString("img", "");
				String id = sp_longerPreferences.getString("userid",
						"");

				InviteMeetingAPP.loginer.setImg(img);
				InviteMeetingAPP.loginer.setId(id);

				// 获取数据后关闭服务
				Intent intent_close = new Intent(
						LoginSignupActivity.this,
						LoginUpdateDataService.class);
				stopService(intent_close);

				// 获取数据完成后，根据不同意图跳转界面
				switch (intention)
				{
				case INTENTION_MAIN:
					goMainActivity();
					break;
				case INTENTION_EXHIBITION_DETAIL:
					// Both screens are started in turn, and the detail screen is started last so
					// it sits on top of the main screen.
					goMainActivity(); // 转到主界面
					goExhibitionDetailActivity(); // 跳转展会详情

					break;
				default:
					break;
				}

				break;
			case 3:
				dialog_message.setText("数据更新异常");
				dialog_loading.setVisibility(View.GONE);

				closeDialog();
				break;
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Any open dialog is dismissed before the window goes away; unregisterReceiver pairs with
		// the registration in onCreate.
		if (alertDialog != null)
		{
			if (alertDialog.isShowing())
			{
				alertDialog.dismiss();
			}
		}
		unregisterReceiver(myReceiver);

		super.onDestroy();
	}

	/**
	 * Reads "status" as a string and parses it, so both numeric and string JSON values work. A
	 * non-numeric status gives NumberFormatException and the unknown-error message.
	 */
	public void registerCallback(JSONObject obj)
	{
		signsavebutton.setClickable(true);

		Log.e("registerCallback", obj.toString());

		MyDialogUtil.isDisplayProgressBar(false);

		String info;
		try
		{
			int statusCode = Integer.parseInt(obj.getString("status"));

			switch (statusCode)
			{
			// On success a second dialog opens that cannot be cancelled; both of its buttons flip
			// back to the login form, prefilled with the credentials just registered.
			case 0:
				info = "注册成功";
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						LoginSignupActivity.this);
				dialog.setIcon(android.R.drawable.ic_dialog_info);
				dialog.setTitle("注册成功！");
				dialog.setMessage("我们已经发送了一封验证邮件到您刚才注册时使用的邮箱，通过验证后才能正常使用程序内的功能");
				dialog.setCancelable(false);
				dialog.setPositiveButton("立即前往激活",
						new DialogInterface.OnClickListener()
						{
							public void onClick(
									DialogInterface dialog, int which)
							{
								rotateLayout();
								username.setText(usernametxt);
								password.setText(passwordtxt);

								// 打开注册邮箱所在的网页邮箱
								StringBuffer url = new StringBuffer();
								url.append("http://mail.");
								url.append(usernametxt.substring(usernametxt
										.indexOf("@") + 1));

								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(url.toString()));
								startActivity(intent);
							}
						});
				dialog.setNegativeButton("不,稍后激活",
						new DialogInterface.OnClickListener()
						{
							public void onClick(
									DialogInterface dialog, int which)
							{
								rotateLayout();
								username.setText(usernametxt);
								password.setText(passwordtxt);

							}
						});
				dialog.create().show();
				break;
			case 11101:
				info = "邮箱不允许为空";
				break;

			case 11102:

				info = "邮箱格式不正确";
				break;
			case 11103:
				info = "密码不允许为空";
				break;
			case 11104:
				info = "密码必须为6-15位的数字和字母的组合";
				break;
			case 11105:
				info = "您注册的Email已经被注册了";
				break;
			default:
				info = "注册失败！";
			}
		}
		catch (NumberFormatException e)
		{
			info = "未知异常";
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			info = "未知异常";
			e.printStackTrace();
		}

		// Every path ends here, success included, so the MyDialogUtil dialog always gets a final
		// message and is closed.
		MyDialogUtil.setMessage(info);
		MyDialogUtil.closeDialog();
		Log.e("registerSuccCallback", obj.toString());

	}

	/**
	 * Sends the trimmed email, the raw password, client type 2, the OS release and client version
	 * 1.0. The response is delivered through loginH, and a JSONException from go is only printed,
	 * so the dialog stays open.
	 */
	public void doLogin()
	{
		// 发送数据
		RequestParams mParams = new RequestParams();
		mParams.put("regemail", usernametxt.trim());
		mParams.put("password", passwordtxt);
		mParams.put("clientType", 2);
		mParams.put("clientSystemVersion",
				android.os.Build.VERSION.RELEASE);
		mParams.put("clientVersion", 1.0);
		HttpLogin mClient = new HttpLogin(LoginSignupActivity.this);

		try
		{
			mClient.go(mParams, loginH);
		}
		catch (JSONException e)
		{
			e.printStackTrace();

		}
	}

	/**
	 * Flips between the forms in two halves of 500 ms each. "visble" is the layout shown now: it
	 * rotates from 0 to 90 degrees with the accelerator and is then hidden. "invisble" is then
	 * shown and rotates from -90 to 0 with the decelerator.
	 */
	public void rotateLayout()
	{

		final RelativeLayout visble;
		final RelativeLayout invisble;

		// A hidden login layout means sign-up is showing, so the flip goes to login and the
		// forgot-password link reappears.
		if (loginL.getVisibility() == View.GONE)
		{
			forgotbutton.setVisibility(View.VISIBLE);
			invisble = loginL;
			visble = signL;

		}
		else
		{
			forgotbutton.setVisibility(View.GONE);
			invisble = signL;
			visble = loginL;

		}
		final ObjectAnimator VisToInvis = ObjectAnimator.ofFloat(visble,
				"rotationY", 0f, 90f);
		final ObjectAnimator InvisToVis = ObjectAnimator.ofFloat(invisble,
				"rotationY", -90f, 0f);

		VisToInvis.setDuration(500);
		VisToInvis.setInterpolator(accelerator);

		InvisToVis.setDuration(500);
		InvisToVis.setInterpolator(decelerator);

		VisToInvis.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				visble.setVisibility(View.GONE);
				// The second half starts only when the first ends, so the two layouts never rotate
				// at the same time.
				InvisToVis.start();
				invisble.setVisibility(View.VISIBLE);
			}
		});

		VisToInvis.start();

		InvisToVis.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// The button label is chosen from the final state once the flip completes: Cancel
				// while sign-up shows, Signup otherwise.
				if (loginL.getVisibility() == View.GONE)
				{
					signupbutton.setText(R.string.Cancel);
				}
				else
				{
					signupbutton.setText(R.string.Signup);
				}

			}
		});
	}

	/**
	 * Both are initialised when the object is constructed, before onCreate, so rotateLayout can
	 * always use them.
	 */
	private Interpolator accelerator = new AccelerateInterpolator();
	private Interpolator decelerator = new DecelerateInterpolator();

	public void setDialogMessage(String msg)
	{

		dialog_message.setText(msg);

	}

	/**
	 * Dismisses after 1500 ms so the last message stays readable. Each call creates its own Timer,
	 * and the null and showing checks run when the timer fires, so a dialog that has already gone
	 * is ignored.
	 */
	public void closeDialog()
	{
		Timer RunSplash = new Timer();
		TimerTask ShowSplash = new TimerTask()
		{

			public void run()
			{

				if (alertDialog != null)
				{
					if (alertDialog.isShowing())
					{
						alertDialog.dismiss();
					}
				}
			}

		};
		RunSplash.schedule(ShowSplash, 1500); // Timer 1.5秒后执行
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back and home behave the same: the first press shows a hint and records the time. A
		// second press within 2000 ms sends the task to the background without finishing it, for
		// example presses at 10000 and 11500 differ by 1500. Returning true consumes the key
		// either way.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME)
		{
			if ((System.currentTimeMillis() - mExitTime) > 2000)
			{
				ToastUtil.show(this,
						"再按一次退出程序");

				mExitTime = System.currentTimeMillis();
			}
			else
			{
				moveTaskToBack(true);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
