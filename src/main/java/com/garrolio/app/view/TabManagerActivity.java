/*
 * Hosts a single content screen for one menu entry. onCreate settles which menu to show, sets up
 * the title bar and calls jumpToFragment, which asks getFragmentContent for a new fragment built
 * from the menu's style and adds it to the tab_content container. The menu comes in through the
 * public static menuObject and is copied to shownMenuObject, which onSaveInstanceState writes out
 * and onCreate reads back after a restore. The back key closes the whole activity rather than
 * walking the fragment back stack.
 */
package com.garrolio.app.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.view.brand.BrandActivity;
import com.garrolio.app.view.custom.CustomActivity;
import com.garrolio.app.view.exhibition.ExhibitionActivity;
import com.garrolio.app.view.more.MoreActivity;
import com.garrolio.app.view.newproduct.NewProductActivity;
import com.garrolio.app.view.news.NewsActivity;
import com.garrolio.app.view.onepage.OnepageActivity;
import com.garrolio.app.view.productlist.ProductListMenuActivity;
import com.garrolio.app.view.shop.ShopActivity;
import com.garrolio.app.view.util.ADTopBarView;

/**
 * Shows one content fragment chosen from the static menuObject. menuObject must be set before this
 * activity starts, because onCreate and jumpToFragment both read it without a null check; a
 * restored activity takes its own menu back from the saved state.
 */
public class TabManagerActivity extends FragmentActivity
{
    public static MenuObject menuObject;
    /**
     * Keeps this instance's menu even if the static field is later reassigned for another screen,
     * and is the value written out in onSaveInstanceState.
     */
    private MenuObject shownMenuObject;//本页显示的菜单
    
    @Override  
    protected void onCreate(Bundle savedInstanceState)   
    {  
        // 片段总是按菜单新建，不恢复旧的片段（恢复的片段没有它们的菜单），免得容器里叠着两个
        super.onCreate(null);
        // 进程被回收后静态的 menuObject 为空，从保存的状态取回本页的菜单
        if (savedInstanceState != null) {
            menuObject = (MenuObject) savedInstanceState.getSerializable("menuObject");
        }
        shownMenuObject = menuObject;
        
        // requestWindowFeature has to run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_manager_content);
        
        ADTopBarView topBar = new ADTopBarView(this);
    	topBar.setTitleText(menuObject.getTitle());
    	topBar.btnBack.setVisibility(View.VISIBLE);
        
        // jumpToFragment ignores its argument, so any int gives the same fragment.
        jumpToFragment(0);
    }  
    
    /** 
     * 显示当前菜单对应的Fragment
     * @param checkId 未使用
     */  
    public void jumpToFragment(int checkId){
    	// The transaction adds rather than replaces, so each call stacks another fragment on top
    	// of whatever is already in tab_content; onCreate makes exactly one call per created
    	// activity.
    	FragmentManager fm = getSupportFragmentManager();
    	
    	//Fragment指令队列/事物
    	final FragmentTransaction transaction = fm.beginTransaction();
    	
    	//固定格式
    	if(true||checkId==1){
    		// A new instance is built on every call.
    		Fragment fragment = getFragmentContent(menuObject.getStyle());
    		// addToBackStack(null) records the step without a name.
    		transaction.add(R.id.tab_content, fragment);
    		transaction.addToBackStack(null);
    	}
    	
    	// commit() schedules the transaction on the main thread instead of running it at once;
    	// committing after the state has been saved throws IllegalStateException.
    	transaction.commit();
    }


    
    //根据type 获取Fragment实例化对象
	private Fragment getFragmentContent(String typeString) {
		// Picks the fragment class from the style string. "home" is handled on its own, and every
		// other string goes through MenuType.getHomeType and the switch. typeString must not be
		// null, since equals is called on it. Each case builds a new instance, and every case
		// except default hands over the current static menuObject.
		Fragment fragment = null;
		Log.e("type","-----"+typeString);
		if(typeString.equals("home")){
			// Builds with BK_APP_STYLE 3 use TabHomeActivity3 for the home page; every other style
			// uses TabHomeActivity.
			fragment = ProjectConfig.BK_APP_STYLE == 3 ? new TabHomeActivity3() : new TabHomeActivity();
		}else{
			MenuType.BKHomePageType type = new MenuType().getHomeType(typeString);
			switch (type) {
			case Exhibition://展会
				ExhibitionActivity exhibitionFragment = new ExhibitionActivity();
				exhibitionFragment.reset();
				exhibitionFragment.setSelectMenuObject(menuObject);
				fragment = exhibitionFragment;
				break;
			case Product://产品
				ProductListMenuActivity productFragment = new ProductListMenuActivity();
				productFragment.setSelectMenuObject(menuObject);
				fragment = productFragment;
				break;
			case News:
				NewsActivity newsFragment = new NewsActivity();
				newsFragment.reset();
				newsFragment.setSelectMenuObject(menuObject);
				fragment = newsFragment;
				break;
			// Advertisement, Link and Custom all yield a CustomActivity set up the same way.
			case Advertisement://广告
				CustomActivity customFragment = new CustomActivity();
				customFragment.reset();
				customFragment.setSelectMenuObject(menuObject);
				fragment = customFragment;
				break;
			case Link:        //链接
				CustomActivity customLink = new CustomActivity();
				customLink.reset();
				customLink.setSelectMenuObject(menuObject);
				fragment = customLink;
				break;
			case Brand:    //品牌
				BrandActivity brandFragment = new BrandActivity();
				brandFragment.reset();
				brandFragment.setSelectMenuObject(menuObject);
				fragment = brandFragment;
				break;
			case Shop:        //店铺
				ShopActivity shopActivity = new ShopActivity();
				shopActivity.reset();
				shopActivity.setSelectMenuObject(menuObject);
				fragment = shopActivity;
				break;
			case Custom:   //自定义
				CustomActivity customFragment1 = new CustomActivity();
				customFragment1.reset();
				customFragment1.setSelectMenuObject(menuObject);
				fragment = customFragment1;
				break;
			case Onepage://单页面
				OnepageActivity onepageActivity = new OnepageActivity();
				onepageActivity.reset();
				onepageActivity.setSelectMenuObject(menuObject);
				fragment = onepageActivity;
				break;
			case ProductList://产品列表
				NewProductActivity newlistActivity = new NewProductActivity();
				newlistActivity.reset();
				newlistActivity.setSelectMenuObject(menuObject);
				fragment = newlistActivity;
				break;
			// Any type without its own case gets a MoreActivity, which is given no menu object.
			default:
				fragment = new MoreActivity();
				break;
			}
		}
		return fragment;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves shownMenuObject rather than the static field, because the static field may by now
		// hold another screen's menu; the key matches the one read in onCreate.
		outState.putSerializable("menuObject", shownMenuObject);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, and finish() closes the activity in one step, so the fragments
		// added to the back stack are never popped one by one; other keys get the default
		// handling.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			finish();

			return true;

		}

		return super.onKeyDown(keyCode, event);

	}

}
