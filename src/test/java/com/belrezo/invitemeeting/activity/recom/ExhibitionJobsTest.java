/*
 * Exercises the recommended-exhibition journey under Robolectric against the ServerTest server:
 * the main screen's paged list and its filters, the detail screen, sharing, links handled by
 * ControlActivity, the check-in form with SubmitCheckInService, and the ticket screen. Each screen
 * is built from the intent the previous screen started, so the tests follow the app's own
 * navigation. Views are compared with the server's seeded records in server.exhibitions and
 * server.accounts, and with the local database managers. Loads run asynchronously and are awaited
 * with waitFor before asserting.
 */
package com.belrezo.invitemeeting.activity.recom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrezo.invitemeeting.DrawerLayoutActivity;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.ServerTest;
import com.belrezo.invitemeeting.activity.ControlActivity;
import com.belrezo.invitemeeting.activity.IndustryListActivity;
import com.belrezo.invitemeeting.activity.LoginSignupActivity;
import com.belrezo.invitemeeting.customui.CustomListView;
import com.belrezo.invitemeeting.database.manager.MyExhibitionDBManager;
import com.belrezo.invitemeeting.fragment.FragmentRecommend;
import com.belrezo.invitemeeting.database.manager.UserInfoDBManager;
import com.belrezo.invitemeeting.http.datamanager.UserInfoDataManager;
import com.belrezo.invitemeeting.model.Area;
import com.belrezo.invitemeeting.model.Exhibition;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.invitemeeting.model.RecommendExhibition;
import com.belrezo.invitemeeting.service.SubmitCheckInService;
import com.belrezo.stubserver.Exhibitions;
import com.belrezo.util.DateTimeFormat;
import com.sun.net.httpserver.HttpContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Recommended list, detail, share, link, registering to join, tickets. */
public class ExhibitionJobsTest extends ServerTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter rows = list.getAdapter();
		// Footer views are subtracted because a list with footers counts them in its adapter, and
		// casting the load-more footer to RecommendExhibition would fail; a missing adapter yields
		// an empty list.
		for (int i = 0; rows != null && i < rows.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((RecommendExhibition) rows.getItem(i)).getTitle());
		}
		return titles;
	}

	/** The main screen's recommended list once its first page is shown. */
	private CustomListView recommendList() throws Exception {
		// Built without extras, the main screen shows the recommended list, whose first page holds
		// 10 exhibitions.
		DrawerLayoutActivity drawer = Robolectric.buildActivity(DrawerLayoutActivity.class).setup().get();
		CustomListView list = drawer.findViewById(R.id.recom_lv);
		waitFor(() -> titles(list).size() == 10);
		return list;
	}

	/** Scrolls to the end until load-more has brought page 2, the last one. */
	private void loadAll(CustomListView list) throws Exception {
		// Twenty scrolls of 400 pixels reach the end of the list, which triggers load-more for
		// page 2.
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(400);
		}
		waitFor(() -> titles(list).size() == 14); // 15 seeded, one has ended
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void recommendListShowsTheServersExhibitionsAndFiltersNarrowIt() throws Exception {
		loginAs(newEmail());
		CustomListView list = recommendList();
		assertEquals("中国国际电子电器博览会", titles(list).get(0));
		loadAll(list); // so that no load-more answer can arrive after the filter
		list.getRootView().findViewById(R.id.recom_filter_bt03).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 电子电器
		// The industry filter keeps three of the fourteen loaded titles, in the server's order.
		waitFor(() -> titles(list).size() == 3);
		assertEquals(Arrays.asList("中国国际电子电器博览会", "佛山家电与电子配件展", "深圳国际汽车电子展"), titles(list));

		list.getRootView().findViewById(R.id.recom_filter_bt02).performClick();
		ListView provinces = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_left);
		int guangdong = 0;
		// The loop has no bound and relies on the province list containing 广东.
		while (!"广东".equals(((Area) provinces.getAdapter().getItem(guangdong)).getName())) {
			guangdong++;
		}
		provinces.performItemClick(provinces.getAdapter().getView(guangdong, null, provinces), guangdong, guangdong);
		// lv_right is a static field of FragmentRecommend, given an adapter once the province
		// click has loaded its cities.
		waitFor(() -> FragmentRecommend.lv_right.getAdapter() != null);
		FragmentRecommend.lv_right.performItemClick(null, 0, 0); // 城市不限: the whole province
		// The earlier industry filter still applies, so narrowing to the province takes the three
		// titles down to two.
		waitFor(() -> titles(list).size() == 2);
		assertEquals(Arrays.asList("佛山家电与电子配件展", "深圳国际汽车电子展"), titles(list));
	}

	@Test
	public void aFilterStillLoadsWhenTheFirstLoadFailed() throws Exception {
		String token = loginAs(newEmail()).getString("token");
		// An invalid token makes the first load fail; the real token is restored only after the
		// progress bar is hidden, so only the filter's request carries it.
		InviteMeetingAPP.loginer.setToken("expired");
		DrawerLayoutActivity drawer = Robolectric.buildActivity(DrawerLayoutActivity.class).setup().get();
		waitFor(() -> drawer.findViewById(R.id.recom_pb_loading).getVisibility() == View.GONE);
		InviteMeetingAPP.loginer.setToken(token);
		drawer.findViewById(R.id.recom_filter_bt04).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // 10万平米以上
		CustomListView list = drawer.findViewById(R.id.recom_lv);
		// The filter still reloads after the failed first load and yields the three titles
		// matching the chosen size.
		waitFor(() -> titles(list).size() == 3);
		assertEquals(Arrays.asList("中国国际电子电器博览会", "华南国际纺织机械展", "上海国际建筑建材展"), titles(list));
	}

	@Test
	public void loadMoreFetchesPageTwo() throws Exception {
		loginAs(newEmail());
		CustomListView list = recommendList();
		loadAll(list);
		// Index 13 is the last of the 14 listed titles, so it comes from page 2.
		assertEquals("宁波国际服装节", titles(list).get(13));
	}

	@Test
	public void detailShowsTheServersDataAndTheExhibitorListItsNames() throws Exception {
		loginAs(newEmail());
		CustomListView list = recommendList();
		// Position 1 in the list is the server's exhibition "102", the record the detail screen is
		// checked against.
		list.performItemClick(null, 1, 1);
		ExhibitionDetailActivity detail = open(ExhibitionDetailActivity.class,
				shadowOf((Activity) list.getContext()).getNextStartedActivity());
		Exhibitions.Exhibition e = server.exhibitions.exhibitions.get("102");
		// The detail loads from the server after opening, so the wait is for the organization text
		// to be filled.
		waitFor(() -> text(detail, R.id.recom_tv_organization).length() > 0);
		assertEquals(e.title, text(detail, R.id.recom_tv_title));
		assertEquals(e.facilityname, text(detail, R.id.recom_tv_facility));
		// The server's <br/> separators are expected as line breaks on screen.
		assertEquals(e.organization.replace("<br/>", "\n"), text(detail, R.id.recom_tv_organization));
		assertTrue(text(detail, R.id.recom_tv_introduce).startsWith(e.title + "汇聚"));
		// The check-in button shows the register label because this new user has joined nothing.
		assertEquals("登记参加", text(detail, R.id.ed_bt_checkin));

		detail.findViewById(R.id.ed_ll_join_company).performClick();
		JoinCompanyListActivity companies = open(JoinCompanyListActivity.class,
				shadowOf(detail).getNextStartedActivity());
		ListView names = companies.findViewById(R.id.lv_join_company);
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < names.getCount(); i++) {
			shown.add(names.getItemAtPosition(i));
		}
		// List equality means the names must appear in the server's order, one row per exhibitor.
		assertEquals(e.exhibitors, shown);
	}

	@Test
	public void shareOpensTheChooserWithTheLink() {
		// No login is needed: the exhibition comes in the intent, and sharing only builds a
		// chooser.
		Exhibition exhibition = new Exhibition();
		exhibition.setId("103");
		exhibition.setTitle("广州国际服装纺织博览会");
		ExhibitionDetailActivity detail = open(ExhibitionDetailActivity.class,
				new Intent(context(), ExhibitionDetailActivity.class).putExtra("exhibition", exhibition));
		detail.findViewById(R.id.ed_bt_share).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent under EXTRA_INTENT, which carries the share text.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("亲，我参加了“广州国际服装纺织博览会”"));
		assertTrue(text, text.endsWith("/front/exhibitionDes_mobile.html?exhibitionId=103"));
	}

	@Test
	public void aLinkWithExhibitionIdOpensThatExhibitionAfterLoginIfNeeded() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/control?exhibition_id=107"));
		// The manifest's intent filter must route this link to ControlActivity.
		assertEquals(ControlActivity.class.getName(),
				context().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		// Only create() runs; without a login, ControlActivity sends the user to the login screen
		// and carries the exhibition id along.
		ControlActivity control = Robolectric.buildActivity(ControlActivity.class, link).create().get();
		Intent login = shadowOf(control).getNextStartedActivity();
		assertEquals(LoginSignupActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("107", login.getStringExtra("exhibition_id"));

		loginAs(newEmail());
		// Once logged in, the same link opens the detail screen for exhibition 107 directly.
		control = Robolectric.buildActivity(ControlActivity.class, link).create().get();
		ExhibitionDetailActivity detail = open(ExhibitionDetailActivity.class,
				shadowOf(control).getNextStartedActivity());
		Exhibitions.Exhibition e = server.exhibitions.exhibitions.get("107");
		waitFor(() -> e.title.equals(text(detail, R.id.recom_tv_title)));
		assertEquals(e.address, text(detail, R.id.recom_tv_address));
		assertEquals(DateTimeFormat.format(e.begintime, e.endtime), text(detail, R.id.recom_tv_time));
		// the server's logo replaces the 100x100 default share icon, scaled to 50x50
		ImageView shareLogo = detail.findViewById(R.id.recom_iv_share_icon);
		// Polls until the share icon's bitmap is 50 pixels wide, which shows the server's logo has
		// replaced the default.
		waitFor(() -> ((BitmapDrawable) shareLogo.getDrawable()).getBitmap().getWidth() == 50);
	}

	/** Opens the check-in form from the detail screen of an exhibition known by its id, and fills it. */
	private CheckInActivity checkIn(String exhibitionId) throws Exception {
		// The detail is opened by id alone, so its title appears only after the server answers.
		ExhibitionDetailActivity detail = open(ExhibitionDetailActivity.class,
				new Intent(context(), ExhibitionDetailActivity.class).putExtra("exhibition_id", exhibitionId));
		waitFor(() -> text(detail, R.id.recom_tv_title).length() > 0);
		detail.findViewById(R.id.ed_bt_checkin).performClick();
		CheckInActivity checkin = open(CheckInActivity.class, shadowOf(detail).getNextStartedActivity());

		checkin.findViewById(R.id.checkin_ll_industry).performClick();
		Intent pick = shadowOf(checkin).getNextStartedActivity();
		IndustryListActivity industries = open(IndustryListActivity.class, pick);
		ListView rows = industries.findViewById(R.id.profession_listView);
		// Row 2 of the industry list is picked and submitted; the picker's result is then handed
		// back with receiveResult, since each activity here is built on its own.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.profession_rl_row).performClick();
		industries.findViewById(R.id.prolist_tv_submit_industry).performClick();
		shadowOf(checkin).receiveResult(pick, shadowOf(industries).getResultCode(),
				shadowOf(industries).getResultIntent());
		assertEquals("服装纺织", text(checkin, R.id.checkin_tv_industry));

		int[] fields = { R.id.checkin_et_lastname, R.id.checkin_et_firstname, R.id.checkin_et_mobile,
				R.id.checkin_et_company, R.id.checkin_et_position };
		String[] values = { "王", "小明", "13812345678", "海天贸易有限公司", "经理" };
		// fields and values are parallel arrays: index i pairs a form field with its text.
		for (int i = 0; i < fields.length; i++) {
			((EditText) checkin.findViewById(fields[i])).setText(values[i]);
		}
		return checkin;
	}

	/** Submits the form, runs the service it starts and waits for the dialog's answer and for the service to stop. */
	private void submit(CheckInActivity checkin, String expectedMessage) throws Exception {
		checkin.findViewById(R.id.checkin_tv_submit).performClick();
		// The submit click starts SubmitCheckInService; its intent is taken from the application
		// and the service is created and given one start command by hand.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		SubmitCheckInService started = Robolectric.buildService(SubmitCheckInService.class, service).create().startCommand(0, 1).get();
		TextView message = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.message);
		// Waits for both the dialog's expected message and the service stopping itself, so the
		// next step never overlaps a running submit.
		waitFor(() -> expectedMessage.equals(message.getText().toString()) && shadowOf(started).isStoppedBySelf());
	}

	/** Registers for an exhibition through the filled form; on success the main screen opens. */
	private CheckInActivity joined(CheckInActivity checkin) throws Exception {
		submit(checkin, "登记成功！");
		// A successful registration opens the main screen.
		waitFor(() -> shadowOf(checkin).peekNextStartedActivity() != null);
		assertEquals(DrawerLayoutActivity.class.getName(),
				shadowOf(checkin).getNextStartedActivity().getComponent().getClassName());
		return checkin;
	}

	/**
	 * Returns null when the server holds no registration for the logged-in user at that
	 * exhibition.
	 */
	private static String serverBarcode(String exhibitionId) {
		for (Exhibitions.Registration r : server.exhibitions.registrations) {
			if (r.userId.equals(InviteMeetingAPP.loginer.getId()) && r.exhibitionId.equals(exhibitionId)) {
				return r.barcode;
			}
		}
		return null;
	}

	private void loginWithUserInfo() throws Exception {
		loginAs(newEmail());
		// Downloads the user's info and waits until the loginer holds a default info.
		new UserInfoDataManager(context()).downloadUserInfo();
		waitFor(() -> InviteMeetingAPP.loginer.getDefaultInfo() != null);
	}

	@Test
	public void registeringStoresTheExhibitionWithItsBarcodeAndASecondTryAnswers24001() throws Exception {
		loginWithUserInfo();
		// The picked card is cropped into this file under the app folder.
		File card = new File(appFolder(), "userimgs/checkin_card1.jpg");
		CheckInActivity checkin = checkIn("106");
		// a new front card picked and cropped on the form, the profile page never opened
		pickRedPicture(checkin, R.id.checkin_iv_card1, 280, 168);
		assertTrue(card.exists());

		joined(checkin);
		MyExhibition mine = new MyExhibitionDBManager(context()).getMyExhibitionById("106");
		Exhibitions.Exhibition e = server.exhibitions.exhibitions.get("106");
		assertNotNull(serverBarcode("106"));
		assertEquals(serverBarcode("106"), mine.getBarcode());
		assertEquals(server.catalog.url(e.logo), mine.getLogo());
		assertEquals(e.facilityname, mine.getFacility());
		assertEquals("小明", new UserInfoDBManager(context()).getDefaultUserInfo().getFirstname());
		// The local card file is removed once the submit has finished.
		assertFalse(card.exists());
		String card1 = server.accounts.users.get(InviteMeetingAPP.loginer.getId()).defaultInfo().getString("card1");
		assertTrue(card1, card1.startsWith(server.baseUrl() + "/img/"));
		// The image key is the card URL with everything through "/img/" and the ".jpg" suffix
		// removed, e.g. ".../img/abc.jpg" gives "abc".
		byte[] uploaded = server.catalog.images.get(card1.replaceAll(".*/img/|\\.jpg$", ""));
		Bitmap stored = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
		assertEquals(280, stored.getWidth());
		// 140, 84 is the centre of the 280 × 168 picture, which must still be red after upload and
		// storage.
		assertTrue(Color.red(stored.getPixel(140, 84)) > 240 && Color.green(stored.getPixel(140, 84)) < 16);

		// A second submit for the same exhibition must be refused with the already-registered
		// message.
		submit(checkin, "登记失败，您已登记过该展会！");
	}

	@Test
	public void anUnreadableCardIsLeftOutAndAFailedUploadIsReported() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is no picture decodes to null, as on a device
		loginWithUserInfo();
		File card = new File(appFolder(), "userimgs/checkin_card1.jpg");
		card.getParentFile().mkdirs();
		// The card file holds bytes that are no picture, so it decodes to null.
		Files.write(card.toPath(), "not a picture".getBytes());
		// Registration for 106 still succeeds, showing that the unreadable card is left out
		// instead of failing the submit.
		joined(checkIn("106"));

		CheckInActivity checkin = checkIn("105");
		pickRedPicture(checkin, R.id.checkin_iv_card1, 280, 168);
		// Upload calls to the server are dropped, so the submit for 105 must report a server
		// error; the context is removed in finally so later tests reach the upload path again.
		HttpContext dropped = dropCalls("/Upload/upLoadImg.do");
		try {
			submit(checkin, "服务器请求异常！请稍后再试。");
		} finally {
			dropped.getServer().removeContext(dropped);
		}
		// A null barcode shows the failed upload kept the registration for 105 from reaching the
		// server.
		assertNull(serverBarcode("105"));
	}

	@Test
	public void theTicketScreenShowsAJoinedExhibitionWithItsBarcode() throws Exception {
		loginWithUserInfo();
		joined(checkIn("105"));
		String barcode = serverBarcode("105");
		DrawerLayoutActivity drawer = Robolectric.buildActivity(DrawerLayoutActivity.class).setup().get();
		// Opens the ticket page, whose list is created only after this selection, hence the null
		// check in the wait.
		drawer.selectItem(DrawerLayoutActivity.INDEX_TICKET);
		waitFor(() -> drawer.findViewById(R.id.ticket_lv) != null
				&& ((ListView) drawer.findViewById(R.id.ticket_lv)).getCount() == 1);
		ListView tickets = drawer.findViewById(R.id.ticket_lv);
		View row = tickets.getAdapter().getView(0, null, tickets);
		assertEquals("登记编号：" + barcode, ((TextView) row.findViewById(R.id.ticket_tv_barcode)).getText().toString());
		Bitmap code = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.ticket_iv_barcode)).getDrawable()).getBitmap();
		// A barcode image is wider than it is tall, which distinguishes it from an empty or square
		// placeholder.
		assertTrue(code.getWidth() > code.getHeight());

		tickets.performItemClick(row, 0, 0);
		// Clicking the ticket opens the detail screen with the joined exhibition, id 105, as its
		// extra.
		Exhibition opened = (Exhibition) shadowOf(drawer).getNextStartedActivity().getSerializableExtra("exhibition");
		assertEquals("105", opened.getId());
	}
}
