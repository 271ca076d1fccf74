/*
 * Splash screen that runs its loading work on a background thread. That thread fetches the server
 * config, saves local copies of the theme images, and loads the menus from the server or falls
 * back to the local database. It then signals the handler, which opens TabMainActivity on the main
 * thread. The menu result is handed over through the static postResults field.
 */
package com.garrolio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.SDImageManager;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuModel;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.util.ADUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * 启动页：后台加载配置与菜单，完成后进入 TabMainActivity
 */
public class LogoActivity extends Activity {
	/**
	 * Written only by the loader thread, and always before the handler message is sent; it is null
	 * while loading is in progress.
	 */
	public static HttpResultObject<List<MenuObject>> postResults;//菜单，TabMainActivity 读取

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.setClass(LogoActivity.this, TabMainActivity.class);
			intent.putExtra("boolean", "one");//TabMainActivity 据此弹出到店提醒
			startActivity(intent);
			// finish removes the splash screen from the back stack, so Back from the tab screen
			// does not return here.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_logo);
		new Thread() {
			@Override
			public void run() {
				loadData();
				// The message is sent only after loadData returns, so postResults is always
				// assigned when TabMainActivity starts.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void loadData() {
		MenuModel menuModel = new MenuModel();
		postResults = null;
		if (CheckNet.checkNetWorkInfo(this)) {
			HttpResultObject<Object> config = HttpConnectionContent.get("/config");
			if (config.isConnection()) {
				ConfigSharedPreferences cSP = new ConfigSharedPreferences(this);
				cSP.saveConfig((JSONObject) config.getResult(null));
				// 主题图片先存到 SD 卡，界面从 SD 卡读取
				SDImageManager sdImageManager = new SDImageManager(this);
				// getBitmap saves each image that is not stored yet, so the later screens that
				// read these files find them without a download.
				String[] imgs = {cSP.getLoGo(), cSP.getMoreimg(), cSP.getFootBg(), cSP.getCurrent(), cSP.getBigBg(), cSP.getHeadBg()};
				for (String img : imgs) {
					if (!ADUtil.isNull(img)) {
						sdImageManager.getBitmap(img);
					}
				}
			}
			postResults = menuModel.getResultFromHttp();
		}
		// 无网络或请求失败时使用数据库中保存的菜单
		if (postResults == null || !postResults.isConnection()) {
			postResults = menuModel.getResultFromDB();
		}
	}
}
