/*
 * Lets the user invite contacts to one exhibition, passed in as the myExhibition extra and handed
 * on to each of three contact-list pages in a ViewPager. Title taps and swipes both end in
 * onPageSelected, which slides a cursor image under the titles and recolours them. Selecting the
 * third page starts the LinkedIn OAuth flow. A request token is fetched on a worker thread and the
 * browser opens for approval; onNewIntent then trades the returned verifier for an access token,
 * and linkedInHandler brings each result back to the main thread. Once a token exists, the
 * LinkedIn page gets a client and loads its contacts once.
 */
package com.belrezo.invitemeeting.activity.myexhibition;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.contact.AddContactActivity;
import com.belrezo.invitemeeting.fragment.invitelist.LinkedInContactListFragment;
import com.belrezo.invitemeeting.fragment.invitelist.PhoneContactListFragment;
import com.belrezo.invitemeeting.fragment.invitelist.SWHContactListFragment;
import com.belrezo.invitemeeting.linkedin.Constants;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.util.ToastUtil;

/**
 * 邀请好友界面：三个页卡（APP好友、手机通讯录、LinkedIn好友）放在ViewPager里，
 * 每个页卡是一个support Fragment，参数"myExhibition"为要邀请参加的展会。
 * LinkedIn页卡需要先通过OAuth授权，回调地址为x-oauthflow-linkedin://callback，
 * 授权结果通过onNewIntent返回（本Activity需要singleTask和对应的intent-filter）。
 */
public class InviteActivity extends FragmentActivity {

	ImageView iv_addcontact;

	MyExhibition myExhibition;

	TextView tv_page1, tv_page2, tv_page3;
	ImageView iv_cursor;
	ViewPager viewPager;

	/**
	 * Left margin that centres the cursor inside one third of the screen width; initCursor sets
	 * it.
	 */
	private int offset = 0;
	private int cursorWidth;
	/**
	 * Page the cursor currently sits under, used as the start point of the next slide animation.
	 */
	private int cursorIndex = 0;

	//--页卡--
	LinkedInContactListFragment linkedInContactListFragment;
	//--end--

	//--Linkedin 相关--
	LinkedInApiClient client;
	/**
	 * Stays null until onNewIntent completes the exchange; while it is null, page three keeps
	 * asking for authorisation.
	 */
	LinkedInAccessToken accessToken;
	/**
	 * Request token from the first OAuth step; onNewIntent ignores callbacks until it is set.
	 */
	LinkedInRequestToken liToken;
	// LinkedIn联系人只能加载一次（LinkedInContactListFragment的加载线程不能启动两次）
	boolean isLinkedInLoaded = false;
	//--end--

	final LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory.getInstance()
			.createLinkedInOAuthService(Constants.CONSUMER_KEY, Constants.CONSUMER_SECRET);
	final LinkedInApiClientFactory factory = LinkedInApiClientFactory.newInstance(
			Constants.CONSUMER_KEY, Constants.CONSUMER_SECRET);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before the adapter is created, because getItem copies it into every page's
		// arguments.
		myExhibition = (MyExhibition) getIntent().getSerializableExtra("myExhibition");

		setContentView(R.layout.invitelayout);
		findView();

		tv_page1.setOnClickListener(new PageTitleOnClickListener(0));
		tv_page2.setOnClickListener(new PageTitleOnClickListener(1));
		tv_page3.setOnClickListener(new PageTitleOnClickListener(2));

		iv_addcontact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(InviteActivity.this, AddContactActivity.class);
				startActivity(intent);
			}
		});

		// 三个页卡都保留，页卡的控件id各不相同
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new InvitePagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void findView() {
		iv_addcontact = (ImageView) findViewById(R.id.invite_iv_addcontact);
		tv_page1 = (TextView) findViewById(R.id.text1);
		tv_page2 = (TextView) findViewById(R.id.text2);
		tv_page3 = (TextView) findViewById(R.id.text3);
		iv_cursor = (ImageView) findViewById(R.id.page_cursor);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// Runs after the title views are found, because initCursor ends by colouring them through
		// changePageTitle.
		initCursor();
	}

	/**
	 * 初始化游标
	 */
	private void initCursor() {
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.page_cursor).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;
		// Example: a 1080-pixel-wide screen and a 60-pixel cursor give (360 - 60) / 2 = 150, so
		// the cursor starts centred under the first title.
		offset = (screenW / 3 - cursorWidth) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		iv_cursor.setImageMatrix(matrix);
		changePageTitle(0);
	}

	/**
	 * 页卡标题点击
	 */
	public class PageTitleOnClickListener implements View.OnClickListener {

		private int index = 0;

		public PageTitleOnClickListener(int pageIndex) {
			index = pageIndex;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * 页卡切换：移动游标，改变标题颜色，LinkedIn页卡需要授权
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int index) {
			// One page step is two margins plus the cursor width, which is a third of the screen
			// up to integer rounding. With the numbers above, 2 * 150 + 60 = 360, so moving from
			// page 0 to page 2 slides the cursor from 0 to 720 pixels.
			int one = offset * 2 + cursorWidth;// 移动位移

			Animation animation = new TranslateAnimation(one * cursorIndex, one
					* index, 0, 0);
			cursorIndex = index;// 记录当前页卡的Index

			// Keeps the cursor at its end position after the animation, since the image matrix
			// itself is never moved.
			animation.setFillAfter(true);
			animation.setDuration(300);

			iv_cursor.startAnimation(animation);
			changePageTitle(index);

			// Runs every time the LinkedIn page is reached, so the prompt comes back on each visit
			// until an access token exists.
			if (index == 2) {
				getLinkedInContacts();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Resets all three titles to the normal colour, then highlights only the given page; an index
	 * outside 0 to 2 leaves none highlighted.
	 */
	private void changePageTitle(int curcorIndex) {
		tv_page1.setTextColor(Color.parseColor("#3bbcd9"));
		tv_page2.setTextColor(Color.parseColor("#3bbcd9"));
		tv_page3.setTextColor(Color.parseColor("#3bbcd9"));

		switch (curcorIndex) {
		case 0:
			tv_page1.setTextColor(Color.parseColor("#f19149"));
			break;
		case 1:
			tv_page2.setTextColor(Color.parseColor("#f19149"));
			break;
		case 2:
			tv_page3.setTextColor(Color.parseColor("#f19149"));
			break;
		}
	}

	/**
	 * 页卡适配器，每个页卡都带上"myExhibition"参数
	 */
	public class InvitePagerAdapter extends FragmentPagerAdapter {

		public InvitePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			switch (position) {
			case 0:
				fragment = new SWHContactListFragment();
				break;
			case 1:
				fragment = new PhoneContactListFragment();
				break;
			// Every position from 2 up gets the LinkedIn list; getCount limits positions to 0
			// through 2.
			default:
				fragment = new LinkedInContactListFragment();
				break;
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("myExhibition", myExhibition);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 重建Activity时FragmentManager会还原旧的页卡，所以在这里记下实际使用的页卡
			Object fragment = super.instantiateItem(container, position);
			// Only the third page is kept, so showLinkedInContacts reaches the instance actually
			// shown, whether new or restored.
			if (position == 2) {
				linkedInContactListFragment = (LinkedInContactListFragment) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	/**
	 * 没有授权时先请求授权，授权后加载LinkedIn联系人
	 */
	private void getLinkedInContacts() {
		if (accessToken == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("需要通过LinkedIn授权才能继续");

			builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The token request goes over the network, so it runs off the main thread. It
					// reports through linkedInHandler with what 1 on success and 3 on any
					// exception.
					new Thread() {
						@Override
						public void run() {
							Message msg = new Message();
							try {
								liToken = oAuthService.getOAuthRequestToken(Constants.OAUTH_CALLBACK_URL);
								msg.what = 1;
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = 3;
							}
							linkedInHandler.sendMessage(msg);
						}
					}.start();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			builder.show();
		} else {
			showLinkedInContacts();
		}
	}

	// 用accessToken创建client，交给LinkedIn页卡加载联系人（只加载一次）
	private void showLinkedInContacts() {
		// Does nothing while the LinkedIn page has not been created. The flag stays false in that
		// case, so a later selection can still load the contacts.
		if (!isLinkedInLoaded && linkedInContactListFragment != null) {
			isLinkedInLoaded = true;
			client = factory.createLinkedInApiClient(accessToken);
			linkedInContactListFragment.showLinkedInContacts(client, true);
		}
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs there and may start
	 * activities and show toasts. The worker threads send only what 1, 2 and 3.
	 */
	Handler linkedInHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				// 在浏览器中打开授权页面
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(liToken.getAuthorizationUrl()));
				startActivity(i);
				break;
			case 2:
				showLinkedInContacts();
				break;
			case 3:
				ToastUtil.show(InviteActivity.this, "LinkedIn授权失败");
				break;
			}
		}
	};

	/**
	 * 浏览器授权后回调 x-oauthflow-linkedin://callback?oauth_verifier=...
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Acts only on a callback that carries data, after a request token exists and before an
		// access token is obtained, so repeated or stray intents do not restart the exchange.
		if (intent.getData() != null && liToken != null && accessToken == null) {
			final String verifier = intent.getData().getQueryParameter("oauth_verifier");
			//get accessToken
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						// Written on the worker thread; the main thread reads it only after the
						// what 2 message arrives.
						accessToken = oAuthService.getOAuthAccessToken(liToken, verifier);
						msg.what = 2;
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 3;
					}
					linkedInHandler.sendMessage(msg);
				}
			}.start();
		}
	}

	public void back(View view) {
		finish();
	}
}
