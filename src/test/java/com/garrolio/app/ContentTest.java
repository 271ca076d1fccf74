/*
 * Each test starts the app against the stub server from AppTestBase and then drives it the way a
 * user would. tab, openMenu and next move between screens; rows waits until the custom list shows
 * an exact comma-joined title sequence. The tests cover news with its series strip, a custom menu
 * without one, the shop strip's overflow arrows, a single page, the More grid, and offline reading
 * of stored data.
 */
package com.garrolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.view.MenuModel;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.custom.CustomDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** 自定义类栏目（新闻、自定义、门店、链接）、单页面、更多，按应用打开它们的方式 */
public class ContentTest extends AppTestBase {

	/** 点底部标题为 title 的标签 */
	private void tab(TabMainActivity main, String title) {
		// check selects by view id, so this relies on each button's id equalling its position in
		// the group.
		RadioGroup group = (RadioGroup) main.findViewById(R.id.tab_radio_gp);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((RadioButton) group.getChildAt(i)).getText().toString().equals(title)) {
				group.check(i);
				return;
			}
		}
		// An unknown title fails the test instead of silently doing nothing.
		throw new AssertionError("no tab " + title);
	}

	/** 在宫格（首页或更多）中点标题为 title 的菜单，返回它打开的 TabManagerActivity */
	private TabManagerActivity openMenu(Activity a, int gridId, String title) throws Exception {
		final GridView grid = (GridView) a.findViewById(gridId);
		// Menus load asynchronously, so the grid's adapter is awaited before it is read.
		waitFor("the menu grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each title is read from a freshly built row view, which does not need laid-out grid
			// children.
			if (((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_home_menu_itme_title)).getText().toString().equals(title)) {
				// Clicks with a null view, passing the position as both position and id.
				grid.performItemClick(null, i, i);
				return next(TabManagerActivity.class);
			}
		}
		throw new AssertionError("no menu " + title);
	}

	/** 等列表显示出 expected 这些标题（用“,”连接） */
	private AdapterView<?> rows(final Activity a, final String expected) throws Exception {
		// titles stays null until the list and its adapter exist, so the wait spans the loading
		// phase.
		waitFor("rows " + expected, () -> expected.equals(titles((AdapterView<?>) a.findViewById(R.id.lv_custom))));
		return (AdapterView<?>) a.findViewById(R.id.lv_custom);
	}

	private String titles(AdapterView<?> list) {
		if (list == null || list.getAdapter() == null) {
			return null;
		}
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.custom_lv_item_tv_title)).getText().toString());
		}
		// Joined with commas: rows "A" and "B" give "A,B".
		return String.join(",", titles);
	}

	private LinearLayout navTabs(Activity a) {
		return (LinearLayout) a.findViewById(R.id.linear_nav_content);
	}

	@Test
	public void newsShowsSeriesTabsFiltersBySeriesAndOpensDetail() throws Exception {
		TabMainActivity main = startApp();
		tab(main, "新闻动态");
		rows(main, "公司荣获年度品牌奖,新工厂正式投产");
		// Two series tabs; the second one, at index 1, is 行业新闻.
		assertEquals(2, navTabs(main).getChildCount());
		assertEquals("行业新闻", ((TextView) navTabs(main).getChildAt(1)).getText().toString());
		assertEquals("新闻动态", ((TextView) main.findViewById(R.id.tv_topBar_titles)).getText().toString());

		navTabs(main).getChildAt(1).performClick();
		rows(main, "行业标准发布").performItemClick(null, 0, 0);
		final CustomDetailActivity detail = next(CustomDetailActivity.class);
		waitFor("the detail", () -> "化妆品行业新标准正式发布。".equals(((TextView) detail.findViewById(R.id.custom_detail_tv_content)).getText().toString()));
		assertEquals("行业标准发布", ((TextView) detail.findViewById(R.id.custom_detail_tv_title)).getText().toString());
		// 0 is View.VISIBLE.
		assertEquals(0, detail.findViewById(R.id.btn_topBar_left).getVisibility());
	}

	@Test
	public void customMenuWithoutSeriesHasNoStrip() throws Exception {
		TabMainActivity main = startApp();
		tab(main, "自定义");
		rows(main, "会员须知,护理预约说明");
		// 8 is View.GONE: a menu with no series hides the whole strip.
		assertEquals(8, main.findViewById(R.id.rl_nav).getVisibility());
	}

	/** 标签宽度按文字测量，需要真实的绘图 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void manySeriesOverflowAndArrowsFollowTheScroll() throws Exception {
		// 像首页宫格那样直接交给 TabManagerActivity（不经 TabMainActivity 的图标加载）
		MenuObject menu = new MenuObject();
		menu.setMenu_id("8");
		menu.setTitle("门店分布");
		menu.setStyle("shop");
		// menuObject is static, so it is set before the activity is built; AppTestBase restores
		// its recorded value before the next test.
		TabManagerActivity.menuObject = menu;
		TabManagerActivity shop = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
		rows(shop, "旗舰店地址");
		// Seven tabs overflow the strip, so at the start only the right arrow shows.
		assertEquals(7, navTabs(shop).getChildCount());
		assertEquals(0, shop.findViewById(R.id.iv_nav_right).getVisibility());
		assertEquals(8, shop.findViewById(R.id.iv_nav_left).getVisibility());

		((HorizontalScrollView) shop.findViewById(R.id.mHsv)).scrollTo(100000, 0);
		// scrollTo clamps at the end of the content and triggers onScrollChanged, so the arrows
		// swap.
		assertEquals(0, shop.findViewById(R.id.iv_nav_left).getVisibility());
		assertEquals(8, shop.findViewById(R.id.iv_nav_right).getVisibility());
	}

	@Test
	public void onepageShowsItsText() throws Exception {
		final TabManagerActivity about = openMenu(startApp(), R.id.gv_home, "关于我们");
		waitFor("the page", () -> "我们专注于皮肤护理二十年。".equals(((TextView) about.findViewById(R.id.onepage_tv_content)).getText().toString()));
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.onepage_tv_title)).getText().toString());
	}

	@Test
	public void moreListsEveryMenuAndOpensOne() throws Exception {
		TabMainActivity main = startApp();
		tab(main, "更多");
		waitFor("the more grid", () -> main.findViewById(R.id.gv_more) != null);
		GridView grid = (GridView) main.findViewById(R.id.gv_more);
		// The grid shows one cell per menu stored by MenuModel.
		assertEquals(new MenuModel().getResultFromDB().getResult(null).size(), grid.getAdapter().getCount());
		rows(openMenu(main, R.id.gv_more, "展会信息"), "春季美容博览会,秋季美容博览会");
	}

	@Test
	public void offlineReadsWhatWasStoredAndFailsWithoutIt() throws Exception {
		TabMainActivity main = startApp();
		tab(main, "新闻动态");
		rows(main, "公司荣获年度品牌奖,新工厂正式投产");
		// Goes offline only after the news list has loaded once online.
		offline();
		tab(main, "主页");
		// Leaving the tab and coming back makes the list load again, now without a network.
		tab(main, "新闻动态");
		rows(main, "公司荣获年度品牌奖,新工厂正式投产");
		navTabs(main).getChildAt(1).performClick();
		rows(main, "行业标准发布");

		tab(main, "自定义");
		// This menu was never opened online in this test, so offline loading shows the network
		// error dialog.
		waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "网络不可用，请检查网络设置".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// The failed load leaves the list without an adapter, so titles returns null.
		assertTrue(titles((AdapterView<?>) main.findViewById(R.id.lv_custom)) == null);
	}
}
