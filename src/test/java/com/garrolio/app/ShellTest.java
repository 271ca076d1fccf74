/*
 * Starts the app as a user would and checks its shell: the bottom tabs and the screen each one
 * shows, and which screen TabManagerActivity picks for each menu style. It also covers recreation
 * and restoration after the process is lost, leaving with a double back press, the care reminder
 * kept in DateSharedPreferences, and the home layouts with their grid and turning banner.
 * ProjectConfig.BK_APP_STYLE and TabManagerActivity.menuObject are static state. Tests set them
 * before starting or building an activity, and that state then chooses the home layout or the
 * manager's menu.
 */
package com.garrolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.content.DBHelper;
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.view.MenuModel;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.RemindActivity;
import com.garrolio.app.view.TabHomeActivity;
import com.garrolio.app.view.TabHomeActivity3;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.brand.BrandActivity;
import com.garrolio.app.view.custom.CustomActivity;
import com.garrolio.app.view.custom.CustomDetailActivity;
import com.garrolio.app.view.exhibition.ExhibitionActivity;
import com.garrolio.app.view.more.MoreActivity;
import com.garrolio.app.view.newproduct.NewProductActivity;
import com.garrolio.app.view.news.NewsActivity;
import com.garrolio.app.view.onepage.OnepageActivity;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.productlist.ProductListMenuActivity;
import com.garrolio.app.view.shop.ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 启动、底部标签、首页（宫格与广告条）、到店提醒，从 LogoActivity 起按应用的方式走 */
public class ShellTest extends AppTestBase {

	/**
	 * Joins the labels in RadioGroup order, so one comparison checks both which tabs exist and
	 * their order.
	 */
	private static String tabTitles(TabMainActivity main) {
		RadioGroup group = (RadioGroup) main.findViewById(R.id.tab_radio_gp);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			titles.add(((RadioButton) group.getChildAt(i)).getText().toString());
		}
		return String.join(",", titles);
	}

	/**
	 * Returns the fragment now shown in tab_content, the container that both TabMainActivity and
	 * TabManagerActivity fill.
	 */
	private static Object screen(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.tab_content);
	}

	/** view 下所有文字，用“,”连接 */
	private static String texts(View view) {
		// A TextView, Buttons included, gives its own text. A group joins the non-empty texts of
		// its children depth first, and any other view gives "". For example, a grid cell with an
		// image and a title yields just the title.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		List<String> texts = new ArrayList<String>();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String t = texts(((ViewGroup) view).getChildAt(i));
			if (!t.isEmpty()) {
				texts.add(t);
			}
		}
		return String.join(",", texts);
	}

	/** 首页宫格的菜单标题 */
	private String gridTitles(TabMainActivity main) throws Exception {
		final GridView grid = (GridView) main.findViewById(R.id.gv_home);
		// The grid's adapter is set after the menus load.
		waitFor("the home grid", () -> grid.getAdapter() != null);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			titles.add(texts(grid.getAdapter().getView(i, null, grid)));
		}
		return String.join(",", titles);
	}

	private ViewPager banner(final TabMainActivity main) throws Exception {
		final LinearLayout bar = (LinearLayout) main.findViewById(R.id.home_top_bar);
		// The banner is the first child of home_top_bar and counts as ready only once it is
		// visible.
		waitFor("the banner", () -> bar.getChildCount() > 0 && bar.getChildAt(0).getVisibility() == View.VISIBLE);
		return (ViewPager) bar.getChildAt(0);
	}

	/**
	 * Gives the date that many days from today in yyyy-MM-dd form, the form the reminder saves and
	 * reads back. day(0) is today, and negative offsets go back.
	 */
	private static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static boolean back(TabMainActivity main) {
		// Returns onKeyDown's answer, where true means the activity handled the back key itself.
		return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void startShowsHomeBetweenSystemTabsAndServersBottomMenus() throws Exception {
		TabMainActivity main = startApp();
		// The home tab comes first and 更多 last, with the server's bottom menus between them.
		assertEquals("主页,产品中心,新闻动态,最新上架,自定义,更多", tabTitles(main));
		assertTrue(screen(main) instanceof TabHomeActivity);
	}

	@Test
	public void offlineFirstStartShowsTitledSystemTabsOnly() throws Exception {
		// Offline on the first start no server menus are known, so only the two built-in tabs
		// appear.
		offline();
		TabMainActivity main = startApp();
		// 无配置（botstatus 未保存）时也显示标题
		assertEquals("主页,更多", tabTitles(main));
	}

	@Test
	public void eachTabShowsItsStylesScreen() throws Exception {
		TabMainActivity main = startApp();
		Class<?>[] screens = {TabHomeActivity.class, ProductListMenuActivity.class, NewsActivity.class,
				NewProductActivity.class, CustomActivity.class, MoreActivity.class};
		RadioGroup group = (RadioGroup) main.findViewById(R.id.tab_radio_gp);
		// check(i) uses i as the button ID, so this relies on the tab buttons having IDs 0 to 5 in
		// tab order. Going from last to first makes the very first check already move away from
		// the home tab selected at start.
		for (int i = screens.length - 1; i >= 0; i--) {
			group.check(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i], screen(main).getClass());
		}
	}

	@Test
	public void eachStyleOpensItsScreenInTabManager() {
		String[] styles = {"exhibition", "brand", "shop", "link", "advertisement", "onepage", "unknown", "home"};
		Class<?>[] screens = {ExhibitionActivity.class, BrandActivity.class, ShopActivity.class, CustomActivity.class,
				CustomActivity.class, OnepageActivity.class, MoreActivity.class, TabHomeActivity3.class};
		// With style 3 the "home" style opens TabHomeActivity3; an unknown style falls back to
		// MoreActivity, and both "link" and "advertisement" open CustomActivity.
		ProjectConfig.BK_APP_STYLE = 3;
		for (int i = 0; i < styles.length; i++) {
			MenuObject menu = new MenuObject();
			menu.setMenu_id("6");
			menu.setTitle("栏目" + i);
			menu.setStyle(styles[i]);
			TabManagerActivity.menuObject = menu;
			TabManagerActivity manager = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
			// The style is the assertion message, so a failure names the style that opened the
			// wrong screen.
			assertEquals(styles[i], screens[i], screen(manager).getClass());
			manager.finish();
		}
	}

	/** 重建（如旋转）后是新的片段实例：主页也要建好自己的宫格和广告条，别的标签照样显示 */
	@Test
	public void recreatedTabsBuildTheirScreensAgain() throws Exception {
		// The expected grids per style: style 2 shows only the middle menus, and style 3 puts the
		// newest product series before them.
		String[] grids = {"关于我们,展会信息,品牌故事,门店分布,友情链接", "春季新品,夏季新品,关于我们,展会信息,品牌故事,门店分布,友情链接"};
		int[] styles = {2, 3};
		ActivityController<TabMainActivity> c = null;
		for (int i = 0; i < styles.length; i++) {
			ProjectConfig.BK_APP_STYLE = styles[i];
			TabMainActivity main = startApp();
			banner(main);
			// recreate() gives new fragment instances, and the home screen must build its grid and
			// banner again, not rely on the old instances.
			c = Robolectric.buildActivity(TabMainActivity.class, main.getIntent()).setup().recreate();
			assertEquals(grids[i], gridTitles(c.get()));
			assertEquals("新品推荐,品牌活动", texts(banner(c.get())));
		}
		((RadioGroup) c.get().findViewById(R.id.tab_radio_gp)).check(4);
		shadowOf(Looper.getMainLooper()).idle();
		c.recreate();
		assertTrue(screen(c.get()) instanceof CustomActivity);
		final ListView list = (ListView) c.get().findViewById(R.id.lv_custom);
		waitFor("the custom rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	/** 进程被回收后由系统恢复：静态菜单已空，页面取回自己的菜单，容器里只有一个页面 */
	@Test
	public void restoredTabManagerShowsItsOwnMenuOnce() throws Exception {
		MenuObject menu = new MenuObject();
		menu.setMenu_id("6");
		menu.setTitle("展会信息");
		menu.setStyle("exhibition");
		TabManagerActivity.menuObject = menu;
		Bundle state = new Bundle();
		Robolectric.buildActivity(TabManagerActivity.class).setup().saveInstanceState(state).pause().stop().destroy();
		// The state is saved and the activity destroyed. Clearing the static menu then stands for
		// a killed process, so the restored screen can take its menu only from the saved Bundle.
		TabManagerActivity.menuObject = null;
		final TabManagerActivity restored = Robolectric.buildActivity(TabManagerActivity.class).setup(state).get();
		assertEquals("展会信息", ((TextView) restored.findViewById(R.id.tv_topBar_titles)).getText().toString());
		// A single child in the container shows that the restored fragment was not joined by a
		// second, newly added one.
		assertEquals(1, ((ViewGroup) restored.findViewById(R.id.tab_content)).getChildCount());
		assertTrue(screen(restored) instanceof ExhibitionActivity);
		final ListView list = (ListView) restored.findViewById(R.id.lv_custom);
		waitFor("the exhibitions", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}

	@Test
	public void backShowsToastAndSecondBackEndsTheApp() throws Exception {
		TabMainActivity main = startApp();
		// The first back press is consumed and shows a toast, leaving both the activity and the
		// process alive; the second finishes the activity and kills the process.
		assertTrue(back(main));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(back(main));
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void reminderCountsDownAndBookingSetsTheNextStartsDay() throws Exception {
		DateSharedPreferences dates = new DateSharedPreferences(context());
		// With the care day three days ahead, the start shows a dialog counting 3 days.
		dates.saveSUBTIME(day(3));
		startApp();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还有 3 天就该到店护理了，赶紧在线预约吧！", shadowOf(dialog).getMessage().toString());
		// The negative button opens RemindActivity, whose list starts at tomorrow. Position 5 is
		// therefore day(6), which becomes the stored care day.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RemindActivity remind = next(RemindActivity.class);
		ListView days = (ListView) remind.findViewById(R.id.lv_remind_days);
		assertEquals(day(1), days.getAdapter().getItem(0));
		days.performItemClick(null, 5, 5);
		assertTrue(remind.isFinishing());
		assertEquals(day(6), dates.getSUBTIME());

		startApp();
		// The second start must show a new dialog, now counting 6 days from the date chosen above.
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您还有 6 天"));
	}

	@Test
	public void noReminderOnTheCareDay() throws Exception {
		// On the care day itself no dialog is shown at all.
		new DateSharedPreferences(context()).saveSUBTIME(day(0));
		startApp();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void homeShowsMiddleMenusInThreeColumnsAndTheServersTurningBanner() throws Exception {
		TabMainActivity main = startApp();
		assertEquals("关于我们,展会信息,品牌故事,门店分布,友情链接", gridTitles(main));
		// The grid shows the middle menus in three columns.
		assertEquals(3, ((GridView) main.findViewById(R.id.gv_home)).getNumColumns());
		ViewPager pager = banner(main);
		assertEquals("新品推荐,品牌活动", texts(pager));
		assertEquals(0, pager.getCurrentItem());
		// Four seconds of idle time turn the banner one page, from item 0 to item 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void homeStyle1ShowsMenuButtonsWithTheirPicturesWithinTheScreen() throws Exception {
		ProjectConfig.BK_APP_STYLE = 1;
		TabMainActivity main = startApp();
		final LinearLayout rows = (LinearLayout) ((LinearLayout) main.findViewById(R.id.home_content)).getChildAt(0);
		assertEquals("关于我们,展会信息,品牌故事", texts(rows.getChildAt(0)));
		assertEquals("门店分布,友情链接", texts(rows.getChildAt(1)));
		int screenWidth = main.getResources().getDisplayMetrics().widthPixels;
		// Half the screen is split into one wide and two narrow buttons: for a 480-pixel screen,
		// wide = 240 − 10 = 230 and narrow = (240 − 20) / 2 = 110.
		int wide = screenWidth / 2 - 10, narrow = (screenWidth / 2 - 20) / 2;
		// 偶数行第一个宽，奇数行第三个宽（这里第二行只有两个）
		int[][] widths = {{wide, narrow, narrow}, {narrow, narrow}};
		for (int r = 0; r < widths.length; r++) {
			for (int c = 0; c < widths[r].length; c++) {
				final Button button = (Button) ((LinearLayout) rows.getChildAt(r)).getChildAt(c);
				final int width = widths[r][c];
				// The picture loads asynchronously and is scaled to the button's width, so both
				// the bitmap type and the width are awaited.
				waitFor("the menu picture", () -> button.getBackground() instanceof BitmapDrawable && button.getWidth() == width);
				assertEquals(width, ((BitmapDrawable) button.getBackground()).getBitmap().getWidth());
				int[] xy = new int[2];
				button.getLocationOnScreen(xy);
				// Each button's right edge must stay within the screen width.
				assertTrue(button.getText() + " at " + xy[0], xy[0] + width <= screenWidth);
			}
		}
		((LinearLayout) rows.getChildAt(0)).getChildAt(2).performClick();
		TabManagerActivity manager = next(TabManagerActivity.class);
		assertTrue(screen(manager) instanceof BrandActivity);
		assertEquals("品牌故事", ((TextView) manager.findViewById(R.id.tv_topBar_titles)).getText().toString());
	}

	@Test
	public void homeStyle3ShowsNewestProductSeriesBeforeMiddleMenusAndOpensOne() throws Exception {
		ProjectConfig.BK_APP_STYLE = 3;
		TabMainActivity main = startApp();
		assertTrue(screen(main) instanceof TabHomeActivity3);
		// Style 3 first loads the newest product series, so the grid is ready only once its
		// adapter is set.
		waitFor("the newest products", () -> ((GridView) main.findViewById(R.id.gv_home)).getAdapter() != null);
		assertEquals("春季新品,夏季新品,关于我们,展会信息,品牌故事,门店分布,友情链接", gridTitles(main));
		assertEquals(2, ((GridView) main.findViewById(R.id.gv_home)).getNumColumns());

		// 点一个系列：只列出该系列和它最新的四个产品
		((GridView) main.findViewById(R.id.gv_home)).performItemClick(null, 0, 0);
		TabManagerActivity manager = next(TabManagerActivity.class);
		assertTrue(screen(manager) instanceof NewProductActivity);
		final ListView list = (ListView) manager.findViewById(R.id.listview);
		waitFor("the series", () -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("春季新品", ((TextView) row.findViewById(R.id.tv_mall_item_top)).getText().toString());
		GridView products = (GridView) row.findViewById(R.id.gridview);
		assertEquals(4, products.getAdapter().getCount());
		products.performItemClick(null, 0, 0);
		final ProductDetailActivity detail = next(ProductDetailActivity.class);
		waitFor("the detail", () -> "樱花护手霜".equals(((TextView) detail.findViewById(R.id.product_detail_tv_topic)).getText().toString()));
	}

	@Test
	public void homeStyle4ShowsOneColumn() throws Exception {
		ProjectConfig.BK_APP_STYLE = 4;
		TabMainActivity main = startApp();
		assertEquals("关于我们,展会信息,品牌故事,门店分布,友情链接", gridTitles(main));
		assertEquals(1, ((GridView) main.findViewById(R.id.gv_home)).getNumColumns());
	}

	@Test
	public void offlineBannerComesFromTheDatabase() throws Exception {
		// Stores the menus and menu 4's entries, which the banner shows (items 401 and 402 in the
		// tap test below), while the server is still reachable.
		new MenuModel().getResultFromHttp();
		new ProductModel("4", 999).getResultFromHttp();
		offline();
		assertEquals("新品推荐,品牌活动", texts(banner(startApp())));
	}

	@Test
	public void bannerIsHiddenWithoutAnAdvertisementMenu() throws Exception {
		new MenuModel().getResultFromHttp();
		// After this save the stored menus offer no advertisement menu, and offline the home
		// screen must then hide the banner while keeping its grid.
		DBHelper.save("menus", null, "style = ?", "advertisement");
		offline();
		final TabMainActivity main = startApp();
		assertEquals("关于我们,展会信息,品牌故事,门店分布,友情链接", gridTitles(main));
		waitFor("the hidden banner", () -> main.findViewById(R.id.home_top_bar).getVisibility() == View.GONE);
	}

	@Test
	public void gridTapOpensThatMenusScreen() throws Exception {
		TabMainActivity main = startApp();
		gridTitles(main);
		GridView grid = (GridView) main.findViewById(R.id.gv_home);
		// Grid position 1 is 展会信息, which opens the exhibition screen under its own title.
		grid.performItemClick(null, 1, 1);
		TabManagerActivity manager = next(TabManagerActivity.class);
		assertTrue(screen(manager) instanceof ExhibitionActivity);
		assertEquals("展会信息", ((TextView) manager.findViewById(R.id.tv_topBar_titles)).getText().toString());
	}

	@Test
	public void bannerTapOpensProductDetailOrCustomDetail() throws Exception {
		ViewPager pager = banner(startApp());
		// Banner page 0 (item 401) opens a product detail, while page 1 (item 402, menu 4) opens a
		// custom detail, so each banner item opens its own kind of screen.
		pager.getChildAt(0).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("401", intent.getStringExtra("itemID"));
		pager.getChildAt(1).performClick();
		intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CustomDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("402", intent.getStringExtra("itemID"));
		assertEquals("4", intent.getStringExtra("menuID"));
	}
}
