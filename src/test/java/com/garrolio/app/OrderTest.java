/*
 * Drives the order screens the way a user reaches them: from a product detail's buy button into
 * MustBuyOneActivity, then through the login prompt, the choice of address and the submission of
 * the order. It also covers the ADWebView screen. buy() is the shared entry point, and it returns
 * only after the order screen has settled. Tests that need a session call signIn() first. The test
 * server's addresses and orders collections are then read to confirm what the app actually sent.
 */
package com.garrolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.view.cart.AddressActivity;
import com.garrolio.app.view.order.MustBuyOneActivity;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.user.LoginActivity;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class OrderTest extends AppTestBase {

	/** 产品详情的“立即购买”打开下单页，等到地址加载完（没有会话时是登录提示）。 */
	private ActivityController<MustBuyOneActivity> buy(String itemId) throws Exception {
		// Opens the detail with menu "1" and the given item ID, the same extras the product lists
		// pass, so the order screen is reached by the app's own path and not built by hand.
		final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent(context(), ProductDetailActivity.class).putExtra("menuID", "1").putExtra("itemID", itemId)).setup().get();
		// The detail loads asynchronously, and a non-empty topic shows its product has arrived
		// before the buy button is pressed.
		waitFor("detail", new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.product_detail_tv_topic).length() > 0;
			}
		});
		detail.findViewById(R.id.product_detail_btn_buy).performClick();
		// Robolectric records the started intent instead of launching it, so the order screen is
		// built from that very intent and receives whatever extras the detail put in.
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(MustBuyOneActivity.class.getName(), intent.getComponent().getClassName());
		final ActivityController<MustBuyOneActivity> c = Robolectric.buildActivity(MustBuyOneActivity.class, intent).setup();
		waitFor("address load", new Callable<Boolean>() {
			public Boolean call() {
				// The order screen is ready either when the latest dialog (its loading dialog) has
				// closed or when the login prompt is up because there is no session; in both cases
				// its address request has answered.
				return !ShadowAlertDialog.getLatestAlertDialog().isShowing() || prompt() != null;
			}
		});
		return c;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the newest alert dialog only while it is showing and has the title the login prompts
	 * use; any other dialog, a closed one or none gives null, so callers can test for the prompt
	 * with a null check.
	 */
	private static AlertDialog prompt() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && "温馨提示：".equals(shadowOf(d).getTitle().toString()) ? d : null;
	}

	private void signIn() throws Exception {
		// Logs in straight through HttpConnectionContent with the test account, bypassing the
		// login screen, and stores the returned session ID where the app reads it, so every screen
		// opened afterwards counts as signed in.
		JSONObject data = (JSONObject) HttpConnectionContent.get("/login", "username", "test", "password", "123456").getResult(null);
		new UserInfoSharedPreferences(context()).saveSessionId(data.getString("sessionid"));
	}

	/**
	 * Toasts for server answers appear only after a background request returns, so this polls
	 * until the latest toast has exactly the given text instead of asserting at once.
	 */
	private void waitToast(final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void buyScreenShowsProductAndTotalFollowsQuantity() throws Exception {
		MustBuyOneActivity b = buy("101").get();
		assertEquals("保湿面霜", text(b, R.id.tv_buy_one_product_title));
		assertEquals("￥ 120", text(b, R.id.tv_buy_one_product_price));
		// The total is computed as a number from price times quantity, so it reads "120.0" while
		// the price label reads "￥ 120".
		assertEquals("120.0", text(b, R.id.tv_buy_one_total_price));
		EditText num = (EditText) b.findViewById(R.id.edit_buy_one_num);
		b.findViewById(R.id.btn_buy_one_add).performClick();
		assertEquals("2", num.getText().toString());
		assertEquals("240.0", text(b, R.id.tv_buy_one_total_price));
		// Two decrease taps starting from 2 end at 1, not 0, so the quantity stops at 1.
		b.findViewById(R.id.btn_buy_one_reg).performClick();
		b.findViewById(R.id.btn_buy_one_reg).performClick();
		assertEquals("1", num.getText().toString());
		assertEquals("120.0", text(b, R.id.tv_buy_one_total_price));
		// Typing a quantity updates the total without any button: 3 × 120 = 360.0.
		num.setText("3");
		assertEquals("360.0", text(b, R.id.tv_buy_one_total_price));
		// Clearing the field and then moving focus away resets the quantity to 1 and the total
		// back to 120.0, so an empty quantity is never kept.
		num.requestFocus();
		num.setText("");
		b.findViewById(R.id.edit_buy_one_content).requestFocus();
		assertEquals("1", num.getText().toString());
		assertEquals("120.0", text(b, R.id.tv_buy_one_total_price));

		b = buy("304").get();// 带小数的价格
		assertEquals("￥ 69.5", text(b, R.id.tv_buy_one_product_price));
		// With a decimal price the total keeps its fraction: 2 × 69.5 = 139.0.
		b.findViewById(R.id.btn_buy_one_add).performClick();
		assertEquals("139.0", text(b, R.id.tv_buy_one_total_price));
	}

	@Test
	public void productWithoutPriceIsNegotiable() throws Exception {
		// Product 103 has no price, so both labels show the negotiable text, and they keep showing
		// it when the quantity changes.
		MustBuyOneActivity b = buy("103").get();
		assertEquals("面议", text(b, R.id.tv_buy_one_product_price));
		assertEquals("面议", text(b, R.id.tv_buy_one_total_price));
		b.findViewById(R.id.btn_buy_one_add).performClick();
		assertEquals("面议", text(b, R.id.tv_buy_one_total_price));
	}

	@Test
	public void withoutSessionLoginPromptLeadsToLogin() throws Exception {
		buy("101");
		AlertDialog d = prompt();
		assertEquals("登录失败或者超时，请重新登录！", shadowOf(d).getMessage().toString());
		// The prompt's negative button leads to LoginActivity; the main looper is idled so the
		// queued work of the click runs before next() looks for the started screen.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LoginActivity login = next(LoginActivity.class);
		// With empty fields the login is refused locally, and the toast is already there without
		// any wait.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.edit_login_name)).setText("test");
		((EditText) login.findViewById(R.id.edit_login_password)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password is rejected by the server, so the error toast comes asynchronously; no
		// session ID is stored and the screen stays open.
		waitToast("用户名或密码错误");
		assertEquals("", new UserInfoSharedPreferences(context()).getSessionId());
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.edit_login_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The right password stores a session ID and finishes the login screen.
		waitToast("登录成功");
		assertTrue(login.isFinishing());
		assertFalse(new UserInfoSharedPreferences(context()).getSessionId().isEmpty());
	}

	@Test
	public void addedAddressIsChosenForTheOrder() throws Exception {
		signIn();
		ActivityController<MustBuyOneActivity> c = buy("101");
		// With a session, the modify button opens AddressActivity in its choosing mode, which
		// shows the choose-address title.
		c.get().findViewById(R.id.btn_buy_one_address_modify).performClick();
		final AddressActivity a = next(AddressActivity.class);
		assertEquals("选择地址", text(a, R.id.tv_topBar_titles));
		final ListView list = (ListView) a.findViewById(R.id.lv_address);
		// The address list is empty at first, so readiness is judged by the loading dialog
		// closing, not by rows.
		waitFor("empty list", new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		((EditText) a.findViewById(R.id.edit_address_name)).setText("张三");
		((EditText) a.findViewById(R.id.edit_address_phone)).setText("13800000000");
		// Name and phone without an address are refused with a toast before any request, so the
		// server still has no address.
		a.findViewById(R.id.btn_address_add).performClick();
		assertEquals("姓名、电话和地址不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_address_content)).setText("上海市人民路1号");
		a.findViewById(R.id.btn_address_add).performClick();
		waitFor("new address", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		// The server keeps addresses per user name, and exactly one was added for "test".
		assertEquals(1, server.addresses.get("test").size());
		// Tapping the row chooses the address and closes the address screen.
		shadowOf(list).performItemClick(0);
		assertTrue(a.isFinishing());
		// The chosen address shows on the order screen only after it passes through pause and
		// resume; idling then runs the updates they post.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张三", text(c.get(), R.id.tv_buy_one_address_name));
		assertEquals("上海市人民路1号", text(c.get(), R.id.tv_buy_one_address_content));
	}

	/** 先查地址再查备注；都有时下单，服务器收下订单，提示其信息并关闭。 */
	@Test
	public void submitChecksAddressAndRemarkThenPlacesOrder() throws Exception {
		MustBuyOneActivity b = buy("101").get();
		// With no session and no address, submission stops at the address check, which comes
		// before the remark check.
		b.findViewById(R.id.btn_buy_one_submit).performClick();
		assertEquals("请点击修改添加地址", ShadowToast.getTextOfLatestToast());
		signIn();
		// The address is added directly on the server, so the next buy() loads it as the order's
		// address.
		HttpConnectionContent.get("/addaddress", "sessionid", new UserInfoSharedPreferences(context()).getSessionId(),
				"name", "张三", "phone", "138", "content", "人民路1号");
		b = buy("101").get();
		// With an address present, an empty remark is the next thing refused.
		b.findViewById(R.id.btn_buy_one_submit).performClick();
		assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) b.findViewById(R.id.edit_buy_one_content)).setText("请尽快发货");
		b.findViewById(R.id.btn_buy_one_submit).performClick();
		// The server numbers the first order 100001. The toast, the single stored order with the
		// remark in "body", and the finished screen together cover the full success path.
		waitToast("订单提交成功，订单号：100001");
		assertEquals(1, server.orders.size());
		assertEquals("100001", server.orders.get(0).getString("orderNo"));
		assertEquals("请尽快发货", server.orders.get(0).getString("body"));
		assertTrue(b.isFinishing());
	}

	@Test
	public void alipayStandInAnswersUnpaid() throws Exception {
		// Saving the config key "alix" as "1" makes submission go through payment. The order still
		// reaches the server, but the answer is the unpaid dialog and the order screen stays open.
		new ConfigSharedPreferences(context()).saveConfig(new JSONObject().put("alix", "1"));
		signIn();
		HttpConnectionContent.get("/addaddress", "sessionid", new UserInfoSharedPreferences(context()).getSessionId(),
				"name", "张三", "phone", "138", "content", "人民路1号");
		MustBuyOneActivity b = buy("101").get();
		((EditText) b.findViewById(R.id.edit_buy_one_content)).setText("备注");
		b.findViewById(R.id.btn_buy_one_submit).performClick();
		waitFor("unpaid answer", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d.isShowing() && "订单 100001 未支付".equals("" + shadowOf(d).getMessage());
			}
		});
		assertEquals(1, server.orders.size());
		assertFalse(b.isFinishing());
	}

	@Test
	public void webViewLoadsUrlAndHandsItToViewer() throws Exception {
		// The URL extra is loaded into the WebView during setup, and the more button hands the
		// same URL to an ACTION_VIEW intent.
		ADWebView w = Robolectric.buildActivity(ADWebView.class, new Intent()
				.putExtra(ADWebView.URL_STRING, "http://example.com/a").putExtra("title", "网页")).setup().get();
		assertEquals("http://example.com/a", shadowOf((android.webkit.WebView) w.findViewById(R.id.ad_webview_content)).getLastLoadedUrl());
		w.findViewById(R.id.btn_ad_webview_more).performClick();
		Intent view = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/a", view.getDataString());
	}

	@Test
	public void memberPageNeedsSession() throws Exception {
		Intent intent = new Intent().putExtra("title", "会员").putExtra("flg", "removebottm");
		// 已离开的页面不再弹登录提示
		ActivityController<ADWebView> left = Robolectric.buildActivity(ADWebView.class, intent).create().start();
		left.get().finish();
		left.resume();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, prompt());
		// A live screen with this intent and no session shows the not-signed-in prompt.
		Robolectric.buildActivity(ADWebView.class, intent).setup();
		waitFor("login prompt", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = prompt();
				return d != null && "您尚未登录，请登录后再访问！".equals("" + shadowOf(d).getMessage());
			}
		});
		signIn();
		final ADWebView w = Robolectric.buildActivity(ADWebView.class, intent).setup().get();
		// After sign-in the same intent loads the member page: the server's base URL plus /member,
		// with the stored session ID as the sessionid query parameter.
		final String member = server.url() + "/member?sessionid=" + new UserInfoSharedPreferences(context()).getSessionId();
		waitFor("member page", new Callable<Boolean>() {
			public Boolean call() {
				return member.equals(shadowOf((android.webkit.WebView) w.findViewById(R.id.ad_webview_content)).getLastLoadedUrl());
			}
		});

		// 没有网络：关掉加载框，提示出错
		offline();
		// The dialog count taken before setup is the index the new screen's loading dialog will
		// have, so it can be checked once the error has shown.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(ADWebView.class, intent).setup();
		waitFor("the error", new Callable<Boolean>() {
			public Boolean call() {
				return "网络不可用，请检查网络设置".equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			}
		});
		assertFalse(ShadowDialog.getShownDialogs().get(shown).isShowing());// 加载框
	}
}
