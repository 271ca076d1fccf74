/*
 * Shows a product screen as a Fragment with a rotating advertisement banner on top, a product list
 * and a list of menus. When the host activity is created it reads menus from the local database,
 * then starts two background threads: one loads banner items (network first, database as fallback)
 * and one requests a batch of products over the network. Both threads report back through the
 * single Handler using the four message codes, and the Handler fills the banner and list views and
 * closes the loading dialog. The static selectMenuObject must be set through setSelectMenuObject
 * before the activity is created, because its menu id drives the saved preference and both list
 * adapters. Static fields are shared by every instance of this fragment.
 */
package com.garrolio.app.view.newproduct;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.SDImageManager;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.view.MenuModel;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.MenuType;
import com.garrolio.app.view.custom.CustomDetailActivity;
import com.garrolio.app.view.custom.CustomObject;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADLog;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADLoopView;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewProductActivity extends Fragment{
	public static final String TYPENAME = "typename";
	private static ListView lvContent;
	private LinearLayout menuContentView;// 菜单内容 包含顶部广告栏 与 要显示的内容
	private AlertDialog alertDialog;
	private ListView menu_listview;

	private static ADLoopView loopView;
	private LinearLayout topLoopView; // top部分 显示轮播图等
	private List<ProductObject> advsList;
	private String ADVMenuID;
	/**
	 * Message codes that the loader threads send to the handler; LOADSUCCESS and LOADFAIL come
	 * from the banner thread, and LISTSUCCESS comes from the product-list thread.
	 */
	private static final int LOADSUCCESS = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	private static final int LISTSUCCESS = 3;

	private int screenWidthPX;
	private int screenWidthDP;
	/**
	 * Static, so a value set through setSelectMenuObject on any instance is seen by all instances;
	 * it is read in onActivityCreated, newLoadData and the LISTSUCCESS branch.
	 */
	private static MenuObject selectMenuObject;// 选中的Object
	private List<MenuObject> menuObjects;
	private ListView mListView;
	private ArrayList<HashMap<String, Integer>> mList = new ArrayList<HashMap<String, Integer>>();
	private ArrayList<HashMap<String, Integer>> mGist = new ArrayList<HashMap<String, Integer>>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.aaa_activity_newproduct, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		WindowManager wm = getActivity().getWindowManager(); //activity获取此窗口管理实例
		screenWidthPX = wm.getDefaultDisplay().getWidth();
		// Both the pixel and dp widths are kept so that the LISTSUCCESS branch can pass them to
		// the two adapters.
		screenWidthDP = UiUtil.px2dip(getActivity(), screenWidthPX); // 屏幕宽度 dp 单位
		
		ConfigSharedPreferences cSP = new ConfigSharedPreferences(getActivity());
		cSP.saveBrandShow("unshow");
		// 新品详情页和更多列表用这个菜单id
		new DateSharedPreferences(getActivity()).saveNEWPRODUCTMENUID(selectMenuObject.getMenu_id());
		
		SDImageManager sdImageManager = new SDImageManager(getActivity());
		ADThemeUtil.setLayoutBg(sdImageManager.getBitmapFromSDCard(cSP.getBigBg()), getActivity(), getView());
		new ADTopBarView(getActivity()).setTitleText(getActivity().getString(R.string.app_name));
		topLoopView = (LinearLayout) getActivity().findViewById(R.id.home_top_bar);
		menuContentView = (LinearLayout) getActivity().findViewById(R.id.home_content);
		
		// The dialog is closed only in the LOADSUCCESS and LOADFAIL branches, so its lifetime
		// follows the banner load, not the product list.
		alertDialog = new LoadDialogUtil(getActivity()).showDialog();	
		
		// initData fills menuObjects synchronously, and the LISTSUCCESS branch later builds the
		// menu adapter from that list. It must therefore run before newLoadData.
		initData();
		// 加载产品列表信息
		newLoadData();
		// Both list views are used only in the LISTSUCCESS branch, so they must be assigned before
		// that message is handled.
		mListView = (ListView)getActivity().findViewById(R.id.listview);
		
		menu_listview = (ListView)getActivity().findViewById(R.id.menu_listview);
		
	}
	/**
	 * Reads menus from the database only and keeps those in the "middle" section; it then either
	 * starts the banner thread or reports LOADFAIL straight away.
	 */
	private void initData() {
		MenuModel menuModel = new MenuModel();
		HttpResultObject<List<MenuObject>> menuResult = menuModel.getResultFromDB();
		menuObjects = new ArrayList<MenuObject>();
		MenuObject tempMenuObject = null;
		if (menuResult.isConnection())
		{
			if (menuResult.getResult(new ArrayList<MenuObject>()) != null) {
				for (MenuObject menuObject : menuResult.getResult(new ArrayList<MenuObject>()))
				{
					// No break is used, so if several menus have the advertisement style, the last
					// one found is the one loaded.
					if (new MenuType().getHomeType(menuObject.getStyle()) == MenuType.BKHomePageType.Advertisement) { // 发现广告的菜单
						tempMenuObject = menuObject;
					}
					if (menuObject.getSection().equals("middle")){//只加载中间部分的菜单
						menuObjects.add(menuObject);
						
					}
				}
			}
		}
		// With no advertisement menu, LOADFAIL hides the banner area and closes the loading
		// dialog.
		if (tempMenuObject != null) {
			ADVMenuID = tempMenuObject.getMenu_id();
			loadAdvData(tempMenuObject);
		} else {
			handler.obtainMessage(LOADFAIL).sendToTarget();
		}
		
		
	}
	/**
	 * Runs off the UI thread and only assigns advsList. The views are changed later, when the
	 * handler processes the message this thread sends.
	 */
	private void loadAdvData(final MenuObject temMenuObject) {
		// 启动一个线程去加载广告栏
		new Thread() {
			public void run() {
				ProductModel model = new ProductModel(temMenuObject.getMenu_id(), 999);
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					HttpResultObject<List<ProductObject>> resultObject = model.getResultFromHttp();// 先从网络上加载
					if(resultObject.isConnection()){
						advsList = resultObject.getResult(new ArrayList<ProductObject>());
						ADLog.i("advs", "  " + advsList.size());
						
						// The head list is read only after the HTTP call and is appended after the
						// regular items; it is not used on either database path.
						List<ProductObject> headlist = model.getHeadList();
						if (headlist.size() > 0){
							advsList.addAll(headlist);
						}
						if (advsList.size() > 0){
							handler.obtainMessage(LOADSUCCESS).sendToTarget();
						}else{
							handler.obtainMessage(LOADFAIL).sendToTarget();							
						}
						
					} else {
						// The database is used both when the network is up but the request fails
						// and when there is no network; an empty result in either case means
						// LOADFAIL.
						HttpResultObject<List<ProductObject>> resultObject2 = model.getResultFromDB(); // 网络加载失败时从数据库加载
						advsList = resultObject2.getResult(new ArrayList<ProductObject>());
						if(advsList.size()>0){
						handler.obtainMessage(LOADSUCCESS).sendToTarget();
						}else {
						handler.obtainMessage(LOADFAIL).sendToTarget();	
						}
					}
										
				} else {// 如果当前网络不可用，从数据库加载
					HttpResultObject<List<ProductObject>> resultObject = model.getResultFromDB();
					advsList = resultObject.getResult(new ArrayList<ProductObject>());
					if(advsList.size()>0){
					handler.obtainMessage(LOADSUCCESS).sendToTarget();
					}else {
					handler.obtainMessage(LOADFAIL).sendToTarget();	
					}
				}
			}
		}.start();
	}
	
	
	
	/**
	 * Static, so it is shared by all instances; reset() sets it to null and the next newLoadData
	 * creates it again with an empty list.
	 */
	private static HttpResultObject<List<NewProductObject>> postResults;
	
	
	
	/**
	 * 加载产品列表内容
	 * 
	 */	
	private static String selectSeriesId="0";//选中的id
	/**
	 * Sends LISTSUCCESS only when the network is available and the request connects; otherwise no
	 * message is sent and the list views keep whatever adapter they had.
	 */
	private void newLoadData(){
		Thread thread = new Thread() {
			public void run() {
				if (postResults == null) {
					postResults = new HttpResultObject<List<NewProductObject>>();
					postResults.setResult(new ArrayList<NewProductObject>());
				}
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					// The second argument is the current size of postResults' list, for example 0
					// straight after reset().
					NewProductModel newProductModel = new NewProductModel<NewProductObject>(selectMenuObject.getMenu_id(),
							postResults.getResult(new ArrayList<NewProductObject>()).size(),selectSeriesId);
					HttpResultObject<List<NewProductObject>> resultObject = newProductModel.getResultFromHttp();					
					if (resultObject.isConnection()) {
						
						List<NewProductObject> temNewProductObjects = resultObject.getResult(new ArrayList<NewProductObject>());
						Message msg = new Message();
						msg.obj = temNewProductObjects;
						msg.what = LISTSUCCESS;
						handler.sendMessage(msg);
					}
					
				}
			}
		};
		thread.start();
	}
	
	
	
	/**
	 * 跳到详情页
	 */
	private void jumpToDetail(ProductObject object) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ProductDetailActivity.class);
		intent.putExtra("menuID", ADVMenuID);
		intent.putExtra("itemID", object.getID());
		getActivity().startActivity(intent);
	}

	/**
	 * 顶部轮播栏目的点击事件
	 */
	class selectAdvOnClick implements ADLoopView.selectLoopViewItemInterface {
		/**
		 * Looks up the tapped banner item in advsList by id; if no entry matches, the tap does
		 * nothing.
		 */
		public void selectLoopViewItemOnClick(Advertising object) {
			ProductObject tempObj = null;
			for (ProductObject pObject : advsList) {
				// No break is used, so if ids repeat, the last matching entry is the one opened.
				if (object.getId().equals(pObject.getID())) {
					tempObj = pObject;
				}
			}
			if (tempObj != null) {
				// A non-empty gl_product_id other than "0" opens the product detail screen; any
				// other value opens the custom detail screen.
				if (!ADUtil.isNull(tempObj.getGl_product_id()) && !tempObj.getGl_product_id().equals("0")) {
					jumpToDetail(tempObj);
				} else {
					// Of the fields copied here, only the id reaches the intent; both screens get
					// the advertisement menu id as "menuID".
					CustomObject obj = new CustomObject();
					obj.setTopic(tempObj.getTopic());
					obj.setID(tempObj.getID());
					obj.setAddTime(tempObj.getAddTime());
					obj.setImg(tempObj.getImg());
					obj.setCid(tempObj.getCid());
					Intent intent = new Intent();
					intent.setClass(getActivity(), CustomDetailActivity.class);
					intent.putExtra("menuID", ADVMenuID);
					intent.putExtra("itemID", obj.getID());
					getActivity().startActivity(intent);
				}
			}
		}
	}

	/**
	 * 处理加载线程发来的消息
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper this Handler was created on, so each view update happens on that
			// thread rather than on the loader threads.
			switch (msg.what) {
				case LOADSUCCESS:
					// A new loop view is created for every LOADSUCCESS, and it replaces whatever
					// the banner area held before.
					loopView = new ADLoopView(getActivity(), 250);
					topLoopView.removeAllViews();
					topLoopView.addView(loopView.getPageView());
					// LOADSUCCESS is sent only when advsList is non-empty, so in normal flow the
					// else branch is reached only if advsList was emptied in the meantime.
					if (advsList.size() > 0) {
						System.out.println("advsList.size() > 0");
						loopView.setDataAndShow(new ADLoopPageData() {
							// Turns each loaded product into a banner entry whose image URL comes
							// from HttpConnectionContent; the view is shown only when at least one
							// entry was built.
							public List<Advertising> loopPageData() {
								List<Advertising> advertisings = new ArrayList<Advertising>();
								for (ProductObject object : advsList) {
									Advertising advertising = new Advertising();
									advertising.setId(object.getID());
									advertising.setImgUrl(HttpConnectionContent.getImageUrlString(object.getImg()));
									advertising.setName(object.getTopic());
									advertisings.add(advertising);
								}
								if (advertisings.size() > 0) {
									loopView.show();
								}
								return advertisings;
							}
						});
						loopView.setSelectInterface(new selectAdvOnClick());

					} else {
						loopView.hide();
						topLoopView.setVisibility(View.GONE);
					}
					LoadDialogUtil.cancel(alertDialog);
					
					
					break;
				case LOADFAIL:
					topLoopView.setVisibility(View.GONE);
					LoadDialogUtil.cancel(alertDialog);					
					break;
				// The product adapter gets the list sent by the thread, and the menu adapter gets
				// the "middle" menus that initData collected earlier.
				case LISTSUCCESS:
					List<NewProductObject> temNewProductObjects = (List<NewProductObject>) msg.obj;
					ListViewAdapter adapter = new ListViewAdapter(getActivity(),temNewProductObjects , 
							screenWidthPX, screenWidthDP, selectMenuObject.getMenu_id());
					mListView.setAdapter(adapter);
					
					NewProductMenuAdapter ada = new NewProductMenuAdapter(getActivity(),menuObjects , 
							screenWidthPX, screenWidthDP, selectMenuObject.getMenu_id());
					menu_listview.setAdapter(ada);
					break;
			}
		}
	};

	/**
	 * 清空已加载的结果
	 */
	public void reset() {
		// Only the shared result holder is cleared; the views and selectSeriesId keep their
		// values.
		postResults = null;
	}

	public void setSelectMenuObject(MenuObject selectMenuObject) {
		// Writes the static field, so the value is shared by all instances of this fragment.
		NewProductActivity.selectMenuObject = selectMenuObject;
	}

}
