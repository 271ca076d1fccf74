/*
 * Walks the product center (menu 1) and the newest products (menu 3) screens from the main tab,
 * checking rows built from the test server's series and products. Each test opens its screen with
 * openTab and then reads rows with texts(). texts() waits for the adapter and builds each row
 * through getView. tap() clicks an item and idles the main looper, so the activity it starts is
 * recorded before next() or getNextStartedActivity() reads it. drag() feeds PullToRefreshView a
 * complete touch gesture, so both refresh and footer loading can be triggered.
 */
package com.garrolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.brand.BrandActivity;
import com.garrolio.app.view.custom.CustomActivity;
import com.garrolio.app.view.exhibition.ExhibitionActivity;
import com.garrolio.app.view.newproduct.NewMoreProduct;
import com.garrolio.app.view.onepage.OnepageActivity;
import com.garrolio.app.view.order.MustBuyOneActivity;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.productlist.ProdcutLastActivity;
import com.garrolio.app.view.productlist.ProductNextActivity;
import com.garrolio.app.view.shop.ShopActivity;
import com.garrolio.app.view.util.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** 产品中心(菜单1)和最新上架(菜单3)，按应用打开它们的方式 */
public class ProductTest extends AppTestBase {

	/** 点底部标签 title，等该页的列表 listId 出现 */
	private TabMainActivity openTab(final TabMainActivity main, String title, int listId) throws Exception {
		// The tab is found by its visible label rather than its position.
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_radio_gp);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (title.equals(((RadioButton) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		// The tab's screen builds its views after the click, so the list ID is polled until it
		// exists.
		waitFor(title, () -> main.findViewById(listId) != null);
		return main;
	}

	private TabMainActivity openProducts(TabMainActivity main) throws Exception {
		return openTab(main, "产品中心", R.id.left_list);
	}

	/** 等列表出现，返回每行 id 控件的文字，用“,”连接 */
	private String texts(final AdapterView<?> list, int id) throws Exception {
		// Rows arrive asynchronously, and an empty adapter counts as not ready, so this helper
		// cannot read a list that is meant to stay empty.
		waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		Adapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// getView with a null convertView builds a fresh row each time, so the result does not
			// depend on which rows the list has laid out.
			sb.append(i > 0 ? "," : "").append(((TextView) adapter.getView(i, null, list).findViewById(id)).getText());
		}
		return sb.toString();
	}

	private View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private void tap(AdapterView<?> list, int position) {
		// A null view with the position as the ID is enough for the listeners tested here; idling
		// lets posted work such as startActivity finish before the caller checks it.
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String detailPrice(final ProductDetailActivity detail) throws Exception {
		final TextView price = (TextView) detail.findViewById(R.id.product_detail_tv_price);
		waitFor("the detail", () -> price.getText().length() > 0);
		return price.getText().toString();
	}

	private void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// The gesture goes down at fromY, moves halfway, moves to toY and lifts there, 20 ms
		// apart. For example, drag(pull, 20, 300) passes 20 → 160 → 300, a pull down that
		// refreshes, while 300 → 20 pulls up to load from the footer.
		float[] ys = { fromY, (fromY + toY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
		}
	}

	@Test
	public void seriesBrowserStepsDownToProductsAndBackUp() throws Exception {
		TabMainActivity tab = openProducts(startApp());
		ListView left = (ListView) tab.findViewById(R.id.left_list);
		ListView right = (ListView) tab.findViewById(R.id.right_list);
		// The left list holds the top series and the right list the children of the selected one;
		// the first series is selected at the start.
		assertEquals("护肤系列,彩妆系列", texts(left, R.id.left_list_item_name));
		assertEquals("面霜,精华", texts(right, R.id.right_list_item_name));
		tap(left, 1);
		assertEquals("口红", texts(right, R.id.right_list_item_name));
		tap(left, 0);
		assertEquals("面霜,精华", texts(right, R.id.right_list_item_name));

		// 精华 has a child series: one level down, series rows without image and price
		tap(right, 1);
		ProductNextActivity next = next(ProductNextActivity.class);
		ListView list = (ListView) next.findViewById(R.id.product_listlayout);
		assertEquals("精华小样", texts(list, R.id.right_list_item_name));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.right_list_item_price).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.right_list_item_img).getVisibility());

		// 精华小样 has no children but a product: "lastone" rows with image and price
		tap(list, 0);
		assertEquals("修护精华", texts(list, R.id.right_list_item_name));
		assertEquals("¥260", texts(list, R.id.right_list_item_price));
		ImageView img = (ImageView) row(list, 0).findViewById(R.id.right_list_item_img);
		assertEquals(View.VISIBLE, img.getVisibility());
		// The image tag holds the URL being loaded, and checking only its ending keeps the test
		// free of the server's host and port.
		assertTrue(String.valueOf(img.getTag()).endsWith("/img/p_serum.png"));
		tap(list, 0);// 产品行打开它的详情
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("itemID"));

		// 只有返回键退一级，音量键不动
		next.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("修护精华", texts(list, R.id.right_list_item_name));
		// Back goes up one level inside the same screen instead of finishing it; only the top
		// bar's left button closes the screen.
		next.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("精华小样", texts(list, R.id.right_list_item_name));
		assertFalse(next.isFinishing());
		next.findViewById(R.id.btn_ListMenu_left).performClick();
		assertTrue(next.isFinishing());
	}

	@Test
	public void eachProductListShowsItsOwnSeriesAndOpensTheDetail() throws Exception {
		TabMainActivity tab = openProducts(startApp());
		ListView left = (ListView) tab.findViewById(R.id.left_list);
		ListView right = (ListView) tab.findViewById(R.id.right_list);
		texts(right, R.id.right_list_item_name);
		// A series with no children opens the product list of its parent series, here 护肤系列 with
		// three products.
		tap(right, 0);// 面霜: no children, the list of 护肤系列
		ProdcutLastActivity skin = next(ProdcutLastActivity.class);
		ListView skinList = (ListView) skin.findViewById(R.id.lv_product_content);
		String skinTitles = texts(skinList, R.id.prodcut_content_lv_item_tv_title);
		assertEquals(3, skinTitles.split(",").length);
		// The order of the products is not fixed, so the titles are checked by count and by
		// containment.
		assertTrue(skinTitles.contains("保湿面霜") && skinTitles.contains("修护精华") && skinTitles.contains("眼霜"));

		tap(left, 1);
		texts(right, R.id.right_list_item_name);
		tap(right, 0);// 口红
		ProdcutLastActivity makeup = next(ProdcutLastActivity.class);
		ListView makeupList = (ListView) makeup.findViewById(R.id.lv_product_content);
		assertEquals("丝绒口红", texts(makeupList, R.id.prodcut_content_lv_item_tv_title));
		// A product with no price shows the negotiable text in the list and again on its detail.
		assertEquals("面议", texts(makeupList, R.id.prodcut_content_lv_item_tv_price));
		tap(makeupList, 0);
		assertEquals("面议", detailPrice(next(ProductDetailActivity.class)));

		// The row position is taken from the titles just read, since their order was not asserted.
		tap(skinList, Arrays.asList(skinTitles.split(",")).indexOf("保湿面霜"));
		ProductDetailActivity detail = next(ProductDetailActivity.class);
		assertEquals("¥120", detailPrice(detail));
		assertEquals("保湿面霜", ((TextView) detail.findViewById(R.id.product_detail_tv_topic)).getText().toString());
		detail.findViewById(R.id.product_detail_btn_buy).performClick();
		// The buy button sets the static submitProductObject before starting the order screen, and
		// the test reads the product from there.
		assertEquals("101", MustBuyOneActivity.submitProductObject.getID());
		Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MustBuyOneActivity.class.getName(), buy.getComponent().getClassName());
	}

	/** 子页面返回结果 2 时重新加载：右边各行又对应默认系列的子系列 */
	@Test
	public void aChildScreensResultReloadsTheSeriesBrowser() throws Exception {
		final TabMainActivity tab = openProducts(startApp());
		ListView left = (ListView) tab.findViewById(R.id.left_list);
		final ListView right = (ListView) tab.findViewById(R.id.right_list);
		texts(right, R.id.right_list_item_name);
		tap(left, 1);
		assertEquals("口红", texts(right, R.id.right_list_item_name));
		tap(right, 0);
		Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Result code 2 delivered to the tab activity makes it reload. The right list then again
		// holds the two children of the default series, not the single child of 彩妆系列.
		shadowOf(tab).receiveResult(last, 2, new Intent());
		waitFor("the reload", () -> right.getAdapter().getCount() == 2);
		tap(right, 0);// 面霜：没有子系列，列出护肤系列
		Intent skin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProdcutLastActivity.class.getName(), skin.getComponent().getClassName());
		// 面霜 opens the product list with selectSeriesId "11".
		assertEquals("11", skin.getStringExtra("selectSeriesId"));
		tap(right, 1);// 精华：有子系列
		assertEquals(ProductNextActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineTheSeriesComeFromTheDatabase() throws Exception {
		TabMainActivity tab = startApp();
		// The online call stores the first page of menu 1 in the database, and that is all the
		// offline screen can show.
		new ProductModel("1", 0, "0").getResultFromHttp();// an earlier online visit stored them
		offline();
		openProducts(tab);
		assertEquals("护肤系列,彩妆系列", texts((ListView) tab.findViewById(R.id.left_list), R.id.left_list_item_name));
		assertEquals("面霜,精华", texts((ListView) tab.findViewById(R.id.right_list), R.id.right_list_item_name));
	}

	@Test
	public void withNeitherServerNorStoredDataTheErrorDialogShows() throws Exception {
		TabMainActivity main = startApp();
		offline();
		openProducts(main);
		// With neither the server nor stored data, the connection-failure dialog appears, and its
		// positive button closes it.
		waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "网络连接失败".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// 全部产品页：加载框关掉，提示出错
		int shown = ShadowDialog.getShownDialogs().size();
		// NewMoreProduct takes a series id, a title, a size and a pager as string extras.
		Robolectric.buildActivity(NewMoreProduct.class, new Intent(context(), NewMoreProduct.class)
				.putExtra("id", "31").putExtra("title", "春季新品").putExtra("size", "4").putExtra("pager", "0")).setup();
		waitFor("the list's error", () -> dialog != ShadowAlertDialog.getLatestAlertDialog()
				&& "网络不可用，请检查网络设置".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(ShadowDialog.getShownDialogs().get(shown).isShowing());// 加载框
	}

	@Test
	public void newestProductsRowsGridAndMoreList() throws Exception {
		TabMainActivity main = openTab(startApp(), "最新上架", R.id.listview);
		ListView rows = (ListView) main.findViewById(R.id.listview);
		assertEquals("春季新品,夏季新品", texts(rows, R.id.tv_mall_item_top));
		View spring = row(rows, 0);
		GridView grid = (GridView) spring.findViewById(R.id.gridview);
		assertEquals("樱花护手霜,樱花洁面乳,樱花面膜,樱花乳液", texts(grid, R.id.topic));
		// Prices show "¥" with the value as stored, so 69.5 keeps its decimal, and a product
		// without a price shows the negotiable text.
		assertEquals("¥39,¥69.5,面议,¥129", texts(grid, R.id.price));

		tap(grid, 2);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Items on the newest products screen open their detail under menu "3".
		assertEquals("3", detail.getStringExtra("menuID"));
		assertEquals("303", detail.getStringExtra("itemID"));

		spring.findViewById(R.id.mall_item_top).performClick();
		NewMoreProduct more = next(NewMoreProduct.class);
		final ListView list = (ListView) more.findViewById(R.id.lv_product_content);
		assertEquals(5, texts(list, R.id.prodcut_content_lv_item_tv_title).split(",").length);
		PullToRefreshView pull = (PullToRefreshView) more.findViewById(R.id.main_pull_refresh_view);
		assertEquals(View.GONE, pull.mFooterView.getVisibility());// 5 is not a multiple of 10

		final Adapter before = list.getAdapter();
		drag(pull, 20, 300);
		// A row tapped while the refresh is still running opens its detail from the old adapter.
		// The reload then puts in a new adapter with the same five rows.
		tap(list, 1);// 刷新的结果还没回来时点一行
		assertEquals(ProductDetailActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		waitFor("the reload", () -> list.getAdapter() != before);
		assertEquals(5, list.getAdapter().getCount());

		tap(list, 0);
		// Rows of the reloaded list still open details under menu "3".
		assertEquals("3", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("menuID"));
	}

	@Test
	public void newestProductsPageMenusOpenTheirScreens() throws Exception {
		TabMainActivity main = openTab(startApp(), "最新上架", R.id.menu_listview);
		ListView menus = (ListView) main.findViewById(R.id.menu_listview);
		assertEquals("关于我们,展会信息,品牌故事,门店分布,友情链接", texts(menus, R.id.newproduct_menu_item_title));
		// The menu rows map, in order, to these screen classes. Each row opens TabManagerActivity
		// titled with the row's text and holding that class in tab_content.
		Class<?>[] screens = {OnepageActivity.class, ExhibitionActivity.class, BrandActivity.class, ShopActivity.class, CustomActivity.class};
		for (int i = 0; i < screens.length; i++) {
			View menu = row(menus, i);
			String title = ((TextView) menu.findViewById(R.id.newproduct_menu_item_title)).getText().toString();
			menu.performClick();
			TabManagerActivity manager = next(TabManagerActivity.class);
			assertEquals(title, ((TextView) manager.findViewById(R.id.tv_topBar_titles)).getText().toString());
			assertEquals(screens[i], manager.getSupportFragmentManager().findFragmentById(R.id.tab_content).getClass());
			if (i == 1) {
				// For the exhibition screen, its two rows are checked as well.
				assertEquals("春季美容博览会,秋季美容博览会", texts((ListView) manager.findViewById(R.id.lv_custom), R.id.custom_lv_item_tv_title));
			}
		}
	}

	@Test
	public void footerStaysForAFullPageAndPullingUpLoadsAgain() throws Exception {
		// Series 999 has no products, so the list loads empty and the footer rule meets a count of
		// zero.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMoreProduct.class)
				.putExtra("id", "999").putExtra("title", "空").putExtra("size", "0").putExtra("pager", "0");
		NewMoreProduct more = Robolectric.buildActivity(NewMoreProduct.class, intent).setup().get();
		final ListView list = (ListView) more.findViewById(R.id.lv_product_content);
		waitFor("the empty list", () -> list.getAdapter() != null);
		PullToRefreshView pull = (PullToRefreshView) more.findViewById(R.id.main_pull_refresh_view);
		assertEquals(View.VISIBLE, pull.mFooterView.getVisibility());// 0 is a multiple of 10
		final Adapter before = list.getAdapter();
		drag(pull, 300, 20);
		// Pulling up from the footer loads again, which shows up as a new adapter.
		waitFor("the footer load", () -> list.getAdapter() != before);
	}
}
