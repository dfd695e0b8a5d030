/*
 * Shows the contacts a user can invite to an exhibition in three tabs: contacts from the app's
 * database, the phone's address book and LinkedIn connections. Clicking a tab slides a cursor
 * image under it and starts loading that tab's source. Every loader ends by sending `handler` a
 * message whose arg1 (1 app, 2 phone, 3 LinkedIn) says which list to key by initial letter and
 * hand to the single ContactListAdapter. LinkedIn first needs an OAuth round trip: request token,
 * browser authorization, callback into onNewIntent, then access token, with the steps passed along
 * by `linkedInHandler`'s what codes 1 and 2.
 */
package com.belrezo.invitemeeting.activity.myexhibition;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Connections;
import com.google.code.linkedinapi.schema.Person;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.contact.AddContactActivity;
import com.belrezo.invitemeeting.adapter.ContactListAdapter;
import com.belrezo.invitemeeting.customui.sortlistview.CharacterParser;
import com.belrezo.invitemeeting.customui.sortlistview.PinyinComparator;
import com.belrezo.invitemeeting.customui.sortlistview.SideBar;
import com.belrezo.invitemeeting.database.manager.ContactDBManager;
import com.belrezo.invitemeeting.database.manager.InvitemeetDBManager;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.Invitemeet;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.invitemeeting.model.custommodel.LocalContact;
import com.belrezo.util.GetPhoneContactUtil;
import com.belrezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfInviteActivity extends Activity {
	
	ImageView iv_addcontact;
	
	MyExhibition myExhibition;
	
	TextView tv_page1,tv_page2,tv_page3;
	ImageView iv_cursor;
	ProgressBar pb_loading;
	
	ListView lv_contactList,lv_contactList2,lv_contactList3;

	ContactListAdapter adapter;
	private GetPhoneContactUtil contactUtil;
	/**
	 * Set by changePageTitle and read by MyReceiver, which drops phone-contact broadcasts unless
	 * the phone tab is selected.
	 */
	private boolean isPhoneContacts = false;// 当前是否显示手机联系人
	/**
	 * Pixels from the left edge of a tab's third of the screen to the cursor image, so the cursor
	 * sits centred under the tab title.
	 */
	private int offset = 0;
	private int cursorWidth;
	/**
	 * Tab the cursor currently sits under; the next animation starts from here.
	 */
	private int cursorIndex = 0;
	
	//--CharacterParse相关--
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	SideBar sideBar;
	TextView dialog;
	//--end--
	
	//--Linkedin 相关--
	LinkedInApiClient client;
	LinkedInAccessToken accessToken;
	LinkedInRequestToken liToken;
	//--end--
	
	//--定义好友集合--
	List<Contact> contactList = new ArrayList<Contact>();
	List<Contact> contactListForApp = new ArrayList<Contact>();
	List<Contact> contactListForPhone = new ArrayList<Contact>();
	List<Contact> contactListForLinkedin = new ArrayList<Contact>();
	//--end--
	
	MyReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Passed on to the adapter when it is first created.
		myExhibition = (MyExhibition)getIntent().getSerializableExtra("myExhibition");
		
		// 注册广播接收器
		registerReceiver();
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		// The layout must be set before findView, and findView runs initCursor, so offset and
		// cursorWidth are known before the tab listeners below compute their step width.
		setContentView(R.layout.invitelayout_new);
		findView();
		
		contactUtil = new GetPhoneContactUtil(CopyOfInviteActivity.this);

		tv_page1.setOnClickListener(new PageTitleOnClickListener(0));
		tv_page2.setOnClickListener(new PageTitleOnClickListener(1));
		tv_page3.setOnClickListener(new PageTitleOnClickListener(2));
		
		iv_addcontact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CopyOfInviteActivity.this, AddContactActivity.class);
				startActivity(intent);
			}
		});
		
		sideBar.setOnTouchingLetterChangedListener(new MyOnTouchingLetterChangedListener());

		// The app tab is selected at start, so its contacts are loaded first.
		getContacts();
	}
	
	@Override
	protected void onDestroy() {
		//unregister broad receiver
		unregisterReceiver();
		
		super.onDestroy();
	}
	
	/**
	 * 获取手机通讯录
	 */
	private void getPhoneBook()
	{
		// Runs off the main thread, and the result is not returned here: the phone list is filled
		// only when MyReceiver gets its broadcast.
		new Thread()
		{
			@Override
			public void run() {
				contactUtil.getPhoneContactsForReceiver();
			}
		}.start();
	}
	
	private void getLinkedInContacts()
	{
		// With no access token, the user is asked to authorize first; otherwise contacts are
		// fetched straight away.
		if(accessToken == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("需要通过LinkedIn授权才能继续");
			
			builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Thread()
					{
						@Override
						public void run() {
							super.run();
							// A network call, so it runs on a worker thread; the callback URI
							// given here is where the browser sends the user after authorization,
							// which arrives in onNewIntent.
							liToken = oAuthService.getOAuthRequestToken("x-oauthflow-linkedin://callback");  
							Message msg = new Message();
							msg.what = 1;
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
		}else
		{
			// get contacts directly
			doGetLinkedInContacts();
		}
	}
	
	// do really linkedin GET
	private void doGetLinkedInContacts()
	{
		pb_loading.setVisibility(View.VISIBLE);
		// A new client is built from the current access token on each fetch; `handler` later hands
		// it to the adapter.
		client = factory.createLinkedInApiClient(accessToken);	
		new Thread(threadForGetLinkedInPerson).start();
	}
	
	final LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService("YOUR_LINKEDIN_API_KEY", "YOUR_LINKEDIN_API_SECRET");  
	final LinkedInApiClientFactory factory = LinkedInApiClientFactory.newInstance("YOUR_LINKEDIN_API_KEY", "YOUR_LINKEDIN_API_SECRET"); 
	
	/**
	 * Moves OAuth steps back to the main thread: what 1 opens the authorization page once the
	 * request token exists, what 2 fetches contacts once the access token exists.
	 */
	Handler linkedInHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what)
			{
			case 1:
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(liToken.getAuthorizationUrl()));  
				startActivityForResult(i,0);
				break;
			case 2:
				pb_loading.setVisibility(View.VISIBLE);
				doGetLinkedInContacts();
				break;
			}
		}
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		// Only the OAuth callback carries data; its oauth_verifier plus the saved request token
		// are exchanged for an access token on a worker thread.
		if (intent.getData() != null) {  
            String verifier = intent.getData().getQueryParameter("oauth_verifier");  
            //get accessToken  
            new Thread()
            {
            	@Override
            	public void run() {
            		super.run();
            		 accessToken = oAuthService.getOAuthAccessToken(  
            	                liToken, verifier);
            		Message msg = new Message();
            		msg.what = 2;
            		linkedInHandler.sendMessage(msg);
            	}
            }.start();
		}
	}
	
	/**
	 * Posting delays the database read until the current main-thread work, such as onCreate, has
	 * finished; it still runs on the main thread.
	 */
	private void getContacts()
	{
		handler.post(getAppContactsRunnable);
	}
	
	private void findView()
	{
		iv_addcontact = (ImageView)findViewById(R.id.invite_iv_addcontact);
		tv_page1 = (TextView) findViewById(R.id.text1);
		tv_page2 = (TextView) findViewById(R.id.text2);
		tv_page3 = (TextView) findViewById(R.id.text3);
		iv_cursor = (ImageView) findViewById(R.id.page_cursor);
		
		//character parse
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		lv_contactList = (ListView)findViewById(R.id.lv_invitelist);
		pb_loading = (ProgressBar)findViewById(R.id.invite_pb_loading);
		
		initCursor();
	}
	
	/**
	 * 初始化游标
	 */
	private void initCursor() {
		// Example: a 1080 px wide screen and a 60 px cursor give offset = (360 - 60) / 2 = 150.
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.page_cursor).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;
		offset = (screenW / 3 - cursorWidth) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		iv_cursor.setImageMatrix(matrix);
		tv_page1.setTextColor(Color.parseColor("#f19149"));
	}
	
	public class PageTitleOnClickListener implements View.OnClickListener {

		private int index = 0;
		/**
		 * Width of one tab step: with offset 150 and cursor 60, one = 360, which is a third of the
		 * screen.
		 */
		int one = offset * 2 + cursorWidth;// 移动位移
		int two = one * 2;
		
		public PageTitleOnClickListener(int pageIndex) {
			index = pageIndex;
		}

		@Override
		public void onClick(View v) {
			pb_loading.setVisibility(View.GONE);
			
			// Slides from the old tab's position to the new one's; moving from tab 0 to tab 2
			// animates x from 0 to 720 with the example numbers, and fillAfter keeps the cursor
			// there.
			Animation animation = new TranslateAnimation(one * cursorIndex, one
					* index, 0, 0);
			cursorIndex = index;// 记录当前页卡的Index

			animation.setFillAfter(true);
			animation.setDuration(300);

			iv_cursor.startAnimation(animation);
			changePageTitle(index);

			switch (index) {
			case 0:
				pb_loading.setVisibility(View.VISIBLE);
				
				// Called when leaving for a non-LinkedIn tab, so a pending LinkedIn result is not
				// wanted there.
				if(threadForGetLinkedInPerson != null)
				{
					threadForGetLinkedInPerson.interrupt();
				}
				
				getContacts();
				break;
			case 1:
				pb_loading.setVisibility(View.VISIBLE);
				
				if(threadForGetLinkedInPerson != null)
				{
					threadForGetLinkedInPerson.interrupt();
				}
				
				// Phone contacts are read once; later visits re-show the cached list through the
				// same arg1 2 path the receiver uses.
				if (contactListForPhone.size() == 0)
				{
					getPhoneBook();
				}else
				{
					Message msg = new Message();
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}

				break;
			case 2:
				// LinkedIn connections are fetched once; later visits reuse the cached list.
				if(contactListForLinkedin.size() == 0)
				{
					getLinkedInContacts();
				}else
				{
					Message msg = new Message();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
				break;
			}

			// Runs before the queued message is handled, so the old tab's rows disappear at once
			// and the new rows fill an empty list.
			adapter.contactList = new ArrayList<Contact>();
			adapter.notifyDataSetChanged();
		}

		/**
		 * Recolours all three titles to the normal colour and highlights the chosen one; the
		 * letter side bar is shown only for the app tab, the only list that gets sorted.
		 */
		private void changePageTitle(int curcorIndex) {
			tv_page1.setTextColor(Color.parseColor("#3bbcd9"));
			tv_page2.setTextColor(Color.parseColor("#3bbcd9"));
			tv_page3.setTextColor(Color.parseColor("#3bbcd9"));

			switch (curcorIndex) {
			case 0:
				isPhoneContacts = false;
				tv_page1.setTextColor(Color.parseColor("#f19149"));
				sideBar.setVisibility(View.VISIBLE);
				break;
			case 1:
				isPhoneContacts = true;
				tv_page2.setTextColor(Color.parseColor("#f19149"));
				sideBar.setVisibility(View.GONE);
				break;
			case 2:
				isPhoneContacts = false;
				tv_page3.setTextColor(Color.parseColor("#f19149"));
				sideBar.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/**
	 * 处理邀请接口的返回状态
	 * @param jsonObject
	 */
	public void inviteCallBack(JSONObject jsonObject, String contactId, String exhibitionId)
	{
		// Stays -1 if the response has no readable status, so no case below matches and nothing is
		// recorded or shown.
		int status = -1;
		try {
			status = jsonObject.getInt("status");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		switch (status) {
		// Success: the invitation is saved locally with invite_status 1 for the logged-in user,
		// contact and exhibition.
		case 0:
			InvitemeetDBManager invitemeetDBManager = new InvitemeetDBManager(this);
			Invitemeet invitemeet = new Invitemeet();
			invitemeet.setContact_id(contactId);
			invitemeet.setExhibition_id(exhibitionId);
			invitemeet.setUser_id(InviteMeetingAPP.loginer.getId());
			invitemeet.setInvite_status(1);
			invitemeetDBManager.addInvitemeet(invitemeet);
			break;
		case 32001:
			ToastUtil.show(CopyOfInviteActivity.this,"已邀请过该好友，不能重复邀请");
			break;
		case 32003:
			ToastUtil.show(CopyOfInviteActivity.this,"展会报名时间已经结束，不能邀请还没参加的好友");
			break;
		case 33002:
			ToastUtil.show(CopyOfInviteActivity.this,"邀请失败,对方已经不是你的好友");
			break;
		}
		
		// Whatever the status, app contacts are reloaded from the database so the list reflects
		// the saved invitation.
		getContacts();
		handler.post(getAppContactsRunnable);
	}
	
	public class MyOnTouchingLetterChangedListener implements SideBar.OnTouchingLetterChangedListener
	{
		@Override
		public void onTouchingLetterChanged(String s) {
			// 该字母首次出现的位置
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				lv_contactList.setSelection(position);
			}

		}
	}
	
	/** 从app通过展会获取的好友 */
	Runnable getAppContactsRunnable = new Runnable() {

		@Override
		public void run() {

			// Reads the invitable contacts from the local database; arg1 1 then sends them to
			// `handler` for keying and sorting.
			ContactDBManager contactDBManager = new ContactDBManager(CopyOfInviteActivity.this);
			contactListForApp = contactDBManager.getContactsForInvite();

			Message msg = new Message();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
	};
	
	/** linkedin 接口 */
	Thread threadForGetLinkedInPerson = new Thread()
	{
		@Override
		public void run() {
			try {
				// A network call on this worker thread; any failure is only printed, and the arg1
				// 3 message is still sent so the progress bar is hidden.
				Connections connections = client.getConnectionsForCurrentUser(); 
			
				List<Person> persons = connections.getPersonList();
			
				contactListForLinkedin.clear();
				for(Person person : persons)
				{
					Contact contactForLinkedin = new Contact();
					contactForLinkedin.setId(person.getId());
					contactForLinkedin.setFirstname(person.getFirstName());
					contactForLinkedin.setLastname(person.getLastName());
					contactForLinkedin.setImg(person.getPictureUrl());
					contactForLinkedin.setPosition(person.getHeadline() == null ? "" : person.getHeadline());
					// A missing headline becomes an empty string and a missing location becomes
					// "--", so the adapter never receives null for these fields.
					contactForLinkedin.setAddress((person.getLocation() == null || person.getLocation().getName() == null) ? "--" : person.getLocation().getName());
					String company = "";
					contactForLinkedin.setCompanyname(company);
					contactListForLinkedin.add(contactForLinkedin);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Message msg = new Message();
			msg.arg1 = 3;
			handler.sendMessage(msg);
		}
	};
	
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// arg1 picks the source list; each branch gives every contact a one-letter section key
			// for the side bar and adapter.
			switch (msg.arg1) {
			case 1:
				for (int i = 0; i < contactListForApp.size(); i++) {
					Contact contact = contactListForApp.get(i);

					String name = contact.getLastname() + contact.getFirstname();
					// An empty name is replaced by a placeholder before spelling, so substring(0,
					// 1) always has a character to take.
					String pinyin = characterParser.getSpelling(name.length() == 0 ? "[未编辑]" : name);
					// The first character of the spelled name, upper-cased: a spelling starting
					// with "z" gives "Z", and one starting with a digit or symbol fails the [A-Z]
					// test and gets "#".
					String sortString = pinyin.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						contact.setPinyin(sortString.toUpperCase());
					} else {
						contact.setPinyin("#");
					}
				}

				contactList = contactListForApp;
				// Only app contacts are sorted; the phone and LinkedIn lists keep the order they
				// arrived in.
				Collections.sort(contactList, pinyinComparator);// 根据a-z进行排序

				break;
			case 2:
				for (int i = 0; i < contactListForPhone.size(); i++) {
					Contact contact = contactListForPhone.get(i);

					String name = contact.getName();
					String pinyin = characterParser.getSpelling(name == null || name.length() == 0 ? "[未编辑]" : name);
					String sortString = pinyin.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						contact.setPinyin(sortString.toUpperCase());
					} else {
						contact.setPinyin("#");
					}
				}

				contactList = contactListForPhone;

				break;
			case 3:
				for (int i = 0; i < contactListForLinkedin.size(); i++) {
					Contact contact = contactListForLinkedin.get(i);

					String name = contact.getLastname() + contact.getFirstname();
					String pinyin = characterParser.getSpelling(name == null || name.length() == 0 ? "[未编辑]" : name);
					String sortString = pinyin.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						contact.setPinyin(sortString.toUpperCase());
					} else {
						contact.setPinyin("#");
					}
				}

				contactList = contactListForLinkedin;
				
				break;
			}

			// The adapter is created on the first result only; later results reuse it and change
			// its contactType to match the source.
			if (adapter == null) {
				adapter = new ContactListAdapter(CopyOfInviteActivity.this, myExhibition, msg.arg1);
				adapter.contactList.addAll(contactList);
				adapter.contactType = msg.arg1;
				
				lv_contactList.setAdapter(adapter);
			} else {
				// The LinkedIn list is added without clearing first; the tab click has already
				// replaced the adapter's list with an empty one.
				if(msg.arg1 != 3)
				{
					adapter.contactList.clear();
				}
				
				adapter.contactList.addAll(contactList);
				adapter.contactType = msg.arg1;
				
				adapter.notifyDataSetChanged();
			}

			if(msg.arg1 == 3)
			{
				// The adapter gets the LinkedIn client only when LinkedIn rows are shown.
				adapter.client = client;
			}
			
			pb_loading.setVisibility(View.GONE);
		};
	};
	
	
	private void registerReceiver()
	{
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belrezo.invitemeeting.GET_PHONE_CONTACT");
		registerReceiver(receiver, filter);
	}
	
	private void unregisterReceiver()
	{
		unregisterReceiver(receiver);
	}

	public class MyReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isPhoneContacts) {
				// The payload is expected to be a serialized list of LocalContact under
				// "contactList"; each entry is wrapped in a Contact and appended to the phone
				// cache.
				List<LocalContact> localContactList = (List<LocalContact>) intent.getSerializableExtra("contactList");
				for (LocalContact localContact : localContactList) {
					Contact contact = new Contact();
					contact.setLocalContact(localContact);

					contactListForPhone.add(contact);
				}
				
				Message msg = new Message();
				msg.arg1 = 2;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Closes the screen; the View parameter matches the signature Android needs for a click
	 * handler named in a layout.
	 */
	public void back(View view)
	{
		finish();
	}
}
