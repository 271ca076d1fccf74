/*
 * Builds the home tab: an advertising carousel at the top and, below it, menu entries shown either
 * in a grid or as hand-built rows of buttons, all taken from menus stored locally.
 * onActivityCreated sets the background and top bar, finds the views and calls initData once per
 * instance. initData splits the stored menus into one advertising menu and the "middle" menus,
 * lays the menus out, and starts loadAdvData on a background thread. That thread fills the shared
 * advsList and posts LOADSUCCESS or LOADFAIL to the handler, which builds or hides the carousel.
 * Menu taps go through selectItem, and advert taps open a product or custom detail screen keyed by
 * ADVMenuID.
 */
package com.garrolio.app.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.image.SDImageManager;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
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
import com.garrolio.app.view.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class TabHomeActivity extends Fragment {
	
	/**
	 * Every style sets its column count, but under style 1 it gets no adapter, and buttons go into
	 * menuContentView instead.
	 */
	private GridView gvMenu;	
	/**
	 * Menus whose section is "middle", in stored order; button ids and grid positions index
	 * straight into this list, so it must not be reordered after layout.
	 */
	private List<MenuObject> menuObjects;
	
	private LinearLayout topLoopView;//广告条最外层布局
	private LinearLayout menuContentView;//菜单最外层布局
	
	private View rootView;
	
	/**
	 * Codes for handler messages: LOADSUCCESS builds the carousel and LOADFAIL hides its
	 * container.
	 */
	private final static int LOADSUCCESS = 0;
	private final static int LOADFAIL = 1;
	private final static int RESUME = 2;
	
	/**
	 * The loader thread writes this before it posts LOADSUCCESS; the handler's thread then reads
	 * it to build adverts and to resolve taps. It stays null until the first load assigns it.
	 */
	private List<ProductObject> advsList;
	
	private ConfigSharedPreferences cSP;
	
	/**
	 * Belongs to this fragment instance, so a recreated fragment builds its own.
	 */
	private ADLoopView loopView ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is kept for the life of the instance, so views found later, and
		// anything built into them, survive a new onCreateView call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_home, null);
		}
		// A view can have only one parent, so a cached rootView still attached to the previous
		// container must be detached before the framework adds it again, or addView throws.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		return rootView;
	}
	
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment; this hands the loader thread's result back to that thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 旧实例的页面已销毁（如旋转后）时丢弃结果
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case LOADSUCCESS:
				// The height comes from config as a string and is parsed as an int; with no value
				// the carousel is 250 high.
				if (!ADUtil.isNull(cSP.getAdHeight())) {
					loopView = new ADLoopView(getActivity(), Integer.parseInt(cSP.getAdHeight()));
				}else {
					loopView = new ADLoopView(getActivity(),250);
				}
				// Clears any earlier carousel so that a second LOADSUCCESS replaces the pages
				// rather than stacking them.
				topLoopView.removeAllViews();
				topLoopView.addView(loopView.getPageView());
				if (advsList.size() > 0) {
					System.out.println("advsList.size() >0");
					// The callback maps each ProductObject to an Advertising with the same id, the
					// full image URL and the topic as its name; selectAdvOnClick later matches
					// that id back against advsList.
					loopView.setDataAndShow(new ADLoopPageData() {
						
						@Override
						public List<Advertising> loopPageData() {
							List<Advertising> advertisings = new ArrayList<Advertising>();
							for (ProductObject object : advsList) {
								Advertising advertising = new Advertising();
								advertising.setId(object.getID());
								//绑定图片路径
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
				}else {
					// advsList is empty here, so both the carousel and its container are hidden.
					loopView.hide();
					topLoopView.setVisibility(View.GONE);
				}
				
				break;
			case LOADFAIL:
				topLoopView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	private String ADVMenuID;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	
		
		super.onActivityCreated(savedInstanceState);
	
		// cSP must be set before initData and before any handler message, since both read display
		// settings from it.
		cSP = new ConfigSharedPreferences(getActivity());
		cSP.saveBrandShow("unshow");
		
		//背景
		ADThemeUtil.setLayoutBg(new SDImageManager(getActivity()).getBitmapFromSDCard(cSP.getBigBg()),getActivity(),getView());
		
		// Setup runs only while both are null, so an instance whose view is shown again keeps what
		// it built; a new instance always runs initData.
		if (loopView == null && menuContentView == null) {
			// With a logo image set in config, the top bar shows that image and hides its title;
			// otherwise it shows the app name.
			if (!ADUtil.isNull(cSP.getPrevimg())) {
				ADTopBarView adTopBarView = new ADTopBarView(getActivity());
				adTopBarView.top_logo.setVisibility(View.VISIBLE);
				Bitmap bitmap = ImageManager2.from(getActivity()).SelectImage(HttpConnectionContent.getImageUrlString(cSP.getPrevimg()));
				Drawable drawa = new BitmapDrawable(getActivity().getResources(),bitmap);
				adTopBarView.top_logo.setBackground(drawa);
				adTopBarView.tvTitle.setVisibility(View.GONE);
			}else {
				new ADTopBarView(getActivity()).setTitleText(getActivity().getString(R.string.app_name));
			}
			// Looked up through the activity, so these ids are searched across its whole view
			// tree, not just rootView.
			gvMenu = (GridView)getActivity().findViewById(R.id.gv_home);
			
			//广告条
			topLoopView = (LinearLayout)getActivity().findViewById(R.id.home_top_bar);
			
			//菜单
			menuContentView = (LinearLayout)getActivity().findViewById(R.id.home_content);
			initData();
		}
	}
	
	private void initData() {
		// Menus are read only from the local store; only the adverts for the chosen menu are
		// fetched over the network.
		MenuModel menuModel = new MenuModel();
		HttpResultObject<List<MenuObject>> menuResult = menuModel.getResultFromDB();
		// Grid columns by app style: style 3 gives 2 columns, style 4 gives 1, and any other style
		// gives 3.
		if (ProjectConfig.BK_APP_STYLE == 3) {
			gvMenu.setNumColumns(2);
		}else if(ProjectConfig.BK_APP_STYLE == 4){
			gvMenu.setNumColumns(1);
		}else {
			gvMenu.setNumColumns(3);
		}
		menuObjects = new ArrayList<MenuObject>();
		MenuObject tempMenuObject = null;
		if (menuResult.isConnection()) {

			if (menuResult.getResult(new ArrayList<MenuObject>()) != null) {
				for (MenuObject menuObject : menuResult.getResult(new ArrayList<MenuObject>())) {
					//取出广告条菜单
					if (new MenuType().getHomeType(menuObject.getStyle()) == MenuType.BKHomePageType.Advertisement) {
						tempMenuObject = menuObject;
					}
					//取出中间部分菜单
					if (menuObject.getSection().equals("middle")) {
						menuObjects.add(menuObject);
					}
				}
			}
		}
		
		// ADVMenuID is set before the load starts, so it is ready when an advert is tapped; with
		// no advert menu, LOADFAIL hides the carousel container at once.
		if (tempMenuObject != null) {
			ADVMenuID = tempMenuObject.getMenu_id();
			
			loadAdvData(tempMenuObject);
		}else {
			handler.obtainMessage(LOADFAIL).sendToTarget();
		}
		
		// buttonHeight is a quarter and buttonWidth half of the screen width; on 720 px, that is
		// 180 high and 360 wide.
		int screenWidth = UiUtil.getDisplayWidth(getActivity());
		int buttonHeight = UiUtil.getDisplayWidth(getActivity()) / 4;
		int buttonWidth = screenWidth / 2;
		LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_btn.setMargins(5, 5, 5, 5);
		
		//自定义
		if (ProjectConfig.BK_APP_STYLE == 1) {
			boolean flag = true;
			LinearLayout linear = null;
			int columns = 0;
			// One ImageView is reused for every item and never added to a layout; only its tag,
			// read right after displayImage, is passed to MyPic with the button and its position.
			ImageView imageView = new ImageView(getActivity());
			LinearLayout linearOut = new LinearLayout(getActivity());
			linearOut.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < menuObjects.size(); i++) {
				if (flag) {
					linear = new LinearLayout(getActivity());
					columns = 0;
					linear.setOrientation(LinearLayout.HORIZONTAL);
				}
				final Button button = new Button(getActivity());
				// The click listener uses this id as the index into menuObjects, so it must stay
				// equal to i.
				button.setId(i);
				ImageManager2.from(getActivity()).displayImage(imageView, menuObjects.get(i).getPicUrl(), 0);
				
				MyPic myPic = new MyPic(button, i, columns, buttonWidth, buttonHeight);
				myPic.execute(imageView.getTag().toString());
				
				// Rows alternate between a wide-first and a wide-last layout. On a 720 px screen,
				// buttonWidth is 360, so the wide button is 350 and each narrow one is 170. With
				// 5 px margins on each side, 360 + 180 + 180 fills the 720.
				int rows = i / 3;
				// Taking the row index from i works because every row holds exactly three buttons,
				// except possibly the last.
				if (rows % 2 == 0) {//双行
					if (columns == 0) {
						button.setWidth(buttonWidth - 10);
					}else {
						button.setWidth((buttonWidth - 20) / 2);
					}
				}else {
					if (columns == 2) {
						button.setWidth(buttonWidth - 10);
					}else {
						button.setWidth((buttonWidth - 20) / 2);
					}
				}
				button.setLayoutParams(lp_btn);
				//状态值为空或为1时显示菜单文字
				if (ADUtil.isNull(cSP.getMidStatus()) || cSP.getMidStatus().equals("1")) {
					button.setText(menuObjects.get(i).getTitle());
					
					if (!ADUtil.isNull(cSP.getMidColor())) {
						button.setTextColor(Color.parseColor(cSP.getMidColor()));
					}else {
						button.setTextColor(Color.WHITE);
					}
					
				}
				
				
				button.setHeight(buttonHeight);
				button.setTextSize(10);
				button.setEllipsize(TextUtils.TruncateAt.END);
				button.setSingleLine(true);
				button.setGravity(Gravity.LEFT | Gravity.BOTTOM);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MenuObject menuObject = menuObjects.get(v.getId());
						selectItem(menuObject);
					}
				});
				columns++;
				linear.addView(button);
				
				// A row is added to linearOut when it holds three buttons, or when i is the last
				// item (i + 2 > size means i == size - 1); with 5 items, the row holding items 3
				// and 4 closes at i = 4.
				if (columns == 3) {
					flag = true;
					linearOut.addView(linear);
				}else {
					flag = false;
					if (i+2 > menuObjects.size()) {
						flag = true;
						linearOut.addView(linear);
					}
				}
			}
			menuContentView.addView(linearOut);
		}else {
			// In other styles the adapter fills the grid, and each click position maps straight
			// into menuObjects.
			TabMenuAdapter adapter = new TabMenuAdapter(getActivity(), menuObjects);
			gvMenu.setAdapter(adapter);
			gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MenuObject menuObject = menuObjects.get(position);
					selectItem(menuObject);
				}
			});
		}
	}
	
	/**
	 * The menu reaches TabManagerActivity through its static field rather than the intent, so it
	 * must be set before startActivity, and every caller shares it.
	 */
	private void selectItem(MenuObject menuObject) {
		TabManagerActivity.menuObject = menuObject;
		Intent intent = new Intent();
		intent.setClass(getActivity(), TabManagerActivity.class);
		getActivity().startActivity(intent);
	}
	
	class selectAdvOnClick implements ADLoopView.selectLoopViewItemInterface{
		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			// Matches the tapped advert by id; the loop does not stop early, so with duplicate ids
			// the last match is used.
			ProductObject tempObj = null;
			for (ProductObject pObject : advsList) {
				if (object.getId().equals(pObject.getID())) {
					tempObj = pObject;
				}
			}
			if (tempObj != null) {
				// An advert linked to a product (id present and not "0") opens the product detail;
				// otherwise the custom detail opens with the advert menu id and the item's id.
				if (!ADUtil.isNull(tempObj.getGl_product_id()) && !tempObj.getGl_product_id().equals("0")) {
					jumpToDetail(tempObj);
				}else {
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
	 * Runs on a new thread for each call, and every path ends by posting one message: LOADSUCCESS
	 * when advsList is non-empty, LOADFAIL otherwise.
	 */
	private void loadAdvData(final MenuObject temMenuObject){
		
		new Thread(){
			@Override
			public void run() {
				
				ProductModel model = new ProductModel(temMenuObject.getMenu_id(), 999);
				if(CheckNet.checkNetWorkInfo(getActivity())){
					HttpResultObject<List<ProductObject>> resultObject = model.getResultFromHttp();
					// When isConnection is false, it falls back to the local store just like the
					// offline branch; only this online path appends getHeadList.
					if (resultObject.isConnection()) {
						advsList = resultObject.getResult(new ArrayList<ProductObject>());
						ADLog.i("advs", "  "+advsList.size());
						
						/**
						 * 无关联产品的题目/图片/id添加到列表
						 */
						List<ProductObject> headlist =  model.getHeadList();
						// These are appended after the size is logged, so the logged count leaves
						// them out.
						if(headlist.size() > 0){
							advsList.addAll(headlist);
						}
						
						if (advsList.size() > 0) {
							handler.obtainMessage(LOADSUCCESS).sendToTarget();
						}else {
							handler.obtainMessage(LOADFAIL).sendToTarget();
						}
					}else {
						HttpResultObject<List<ProductObject>> resultObject1 = model.getResultFromDB();
						advsList = resultObject1.getResult(new ArrayList<ProductObject>());
						if (advsList.size() > 0) {
							handler.obtainMessage(LOADSUCCESS).sendToTarget();
						}else {
							handler.obtainMessage(LOADFAIL).sendToTarget();
						}
					}
					
				}else{
					HttpResultObject<List<ProductObject>> resultObject = model.getResultFromDB();
					advsList = resultObject.getResult(new ArrayList<ProductObject>());
					if (advsList.size() > 0) {
						handler.obtainMessage(LOADSUCCESS).sendToTarget();
					}else {
						handler.obtainMessage(LOADFAIL).sendToTarget();
					}
				}
			};
		}.start();
	}
	
	/**
	 * Opens the product detail with the advert menu id and the product's own ID.
	 */
	private void jumpToDetail(ProductObject object) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ProductDetailActivity.class);
		intent.putExtra("menuID", ADVMenuID);
		intent.putExtra("itemID", object.getID());
		getActivity().startActivity(intent);
	}

}
