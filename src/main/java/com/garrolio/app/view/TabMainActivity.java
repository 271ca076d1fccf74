/*
 * Builds the app's main screen: a bottom row of radio buttons, one per menu entry, with a fragment
 * area above that shows the selected entry's page. The menu list comes from
 * LogoActivity.postResults, and each button's view id equals its index in that list. That id links
 * the icon thread and handler, the checked-change listener and jumpToFragment. Icons are fetched
 * on background threads and applied on the main thread through the handler. Checking a tab
 * re-highlights it and swaps in a fragment, reusing one found by tag when possible. The back key
 * needs a quick second press to exit, and a reminder dialog can open at start.
 */
package com.garrolio.app.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.LogoActivity;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.image.SDImageManager;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.util.ExitApplication;
import com.garrolio.app.util.FastClickTime;
import com.garrolio.app.view.brand.BrandActivity;
import com.garrolio.app.view.custom.CustomActivity;
import com.garrolio.app.view.exhibition.ExhibitionActivity;
import com.garrolio.app.view.more.MoreActivity;
import com.garrolio.app.view.more.MoreActivityForStyle10;
import com.garrolio.app.view.newproduct.NewProductActivity;
import com.garrolio.app.view.news.NewsActivity;
import com.garrolio.app.view.onepage.OnepageActivity;
import com.garrolio.app.view.productlist.ProductListMenuActivity;
import com.garrolio.app.view.shop.ShopActivity;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.UiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TabMainActivity extends FragmentActivity {

    /**
     * Created as a field, so this Handler is bound to the main thread's looper. Messages come from
     * loadImage, with what holding the button id (its index) and obj holding the bitmap, which is
     * null for the home and more tabs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            RadioButton rButton = (RadioButton) radioGroup.findViewById(msg.what);
            Drawable drawable = new BitmapDrawable(null, bitmap);
            // Tabs whose text ends with 主页 or 更多 ignore the posted bitmap. They use the stored
            // logo or more image if one is set, or else a bundled raw icon.
            if (rButton.getText().toString().endsWith("主页")) {
                if (!ADUtil.isNull(cSP.getLoGo())) {
                    drawable = new BitmapDrawable(null, new SDImageManager(TabMainActivity.this).getBitmap(cSP.getLoGo()));
                }else {
                    drawable = getResources().getDrawable(R.raw.common_icon_home);
                }
            }else if (rButton.getText().toString().endsWith("更多")){
                if (!ADUtil.isNull(cSP.getMoreimg())) {
                    drawable = new BitmapDrawable(null, new SDImageManager(TabMainActivity.this).getBitmap(cSP.getMoreimg()));
                }else {
                    drawable =  getResources().getDrawable(R.raw.common_icon_more);
                }
            }

            // Draws the icon centered in a square of 30 dp. With a 3.0 density that is 90 px.
            int buttonHeight = UiUtil.dip2px(TabMainActivity.this, 30);
            Bitmap bitmap2 = Bitmap.createBitmap(buttonHeight, buttonHeight,drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565);
            Canvas canvas = new Canvas(bitmap2);
            int bWidth = drawable.getIntrinsicWidth();
            int bHeight = drawable.getIntrinsicHeight();
            // A zero intrinsic size is raised to 1 so the aspect-ratio divisions below never
            // divide by zero.
            if (bWidth == 0) {
                bWidth = 1;
            }
            if (bHeight == 0) {
                bHeight = 1;
            }
            // Keeps the aspect ratio by fitting the longer side to the square. For a 120x60
            // drawable in 90 px: rWidth 90, rHeight 90*60/120 = 45, sc = (90-45)/2 = 22, giving
            // bounds (0,22,90,67).
            if (bWidth >= bHeight) {
                int rWidth = buttonHeight;
                int rHeight = rWidth * bHeight / bWidth;
                int sc = (buttonHeight - rHeight) / 2;
                drawable.setBounds(0, sc, rWidth, rHeight+sc);
            } else {
                int rHeight = buttonHeight;
                int rWidth =  rHeight * bWidth / bHeight;
                drawable.setBounds((buttonHeight - rWidth) / 2, 0, rWidth+(buttonHeight - rWidth)/2, rHeight);
            }
            drawable.draw(canvas);

            drawable = new BitmapDrawable(null, bitmap2);
            // The top edge is 5 px down while the bottom stays at buttonHeight, so the square
            // bitmap is squeezed 5 px vertically and sits lower on the button.
            drawable.setBounds(0, 5, buttonHeight, buttonHeight);
            rButton.setCompoundDrawables(null, drawable, null, null);
        }
    };

    private ConfigSharedPreferences cSP;
    /**
     * Static, so it is shared by every instance and read by the loader threads and the handler.
     */
    private static RadioGroup radioGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 总是从主页标签新建片段，不恢复旧的片段（恢复的片段没有它们的菜单）
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tab_main);
        initView();
        Intent intent = this.getIntent();
            // The dialog only opens when the launching intent carries the extra "boolean" with the
            // value "one".
            if (intent.getExtras().getString("boolean").equals("one")) {
                ShowDialog();
            }
    }

    private HttpResultObject<List<MenuObject>> menus;
    private int indicatorWidth;
    public static MenuObject selectMenuObject;

    @SuppressWarnings("deprecation")
    private void initView() {
        // Reads static results that LogoActivity stored. The list returned by addBottomSystemMenu
        // is the one used for tabs, widths and fragment lookup from here on.
        menus = LogoActivity.postResults;
        menus = new MenuModel().addBottomSystemMenu(menus);
        // Splits the screen width evenly, for example 1080 px over 5 tabs gives 216 px per button.
        // The list must hold at least one item.
        indicatorWidth = UiUtil.getDisplayWidth(this) / menus.getResult(new ArrayList<MenuObject>()).size();
        radioGroup = (RadioGroup) findViewById(R.id.tab_radio_gp);
        if (ProjectConfig.BK_APP_STYLE==10) {
            ADTopBarView bar = new ADTopBarView(this);
            bar.setTitleText(getString(R.string.app_name));
        }
        cSP  = new ConfigSharedPreferences(this);
        ADThemeUtil.setFootBg(new SDImageManager(this).getBitmapFromSDCard(cSP.getFootBg()), this, radioGroup);
        // getResult is called again on each pass and index, so the loop relies on it returning the
        // same list each time.
        for (int i = 0; i < menus.getResult(new ArrayList<MenuObject>()).size(); i++) {
            MenuObject menuObject = menus.getResult(new ArrayList<MenuObject>()).get(i);
            RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.nav_radiogrop_item,null);
            // The id is the list index. handleMessage, onCheckedChanged and jumpToFragment all
            // turn this id back into a child position or list position.
            rb.setId(i);
            // Text and its color are set only when the bottom status is empty or "1". Otherwise
            // the button has no text, so the name checks in loadImage and handleMessage fail and
            // every tab loads its picture from the URL.
            if ((ADUtil.isNull(cSP.getBotStatus())) || cSP.getBotStatus().equals("1")) {
                if (!ADUtil.isNull(cSP.getBotColor())) {
                    rb.setTextColor(Color.parseColor(cSP.getBotColor()));
                }else {
                    rb.setTextColor(getResources().getColor(R.color.white));
                }
                 rb.setText(menuObject.getTitle());
                 rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.left_menu_font_size));
            }
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            if (i == 0) {
                // The first tab is checked before the listener is attached, so no callback fires.
                // The first fragment is shown by the explicit jumpToFragment(0) call at the end.
                rb.setChecked(true);
                ADThemeUtil.setCurrent(new SDImageManager(this).getBitmapFromSDCard(cSP.getCurrent()), this, rb);
            }
            radioGroup.addView(rb);
            loadImage(i, menuObject.getPicUrl());
        }
        radioGroup.setOnCheckedChangeListener(new checkedChange());
        jumpToFragment(0);
    }

    /**
     * Fetches the image off the main thread, because SDImageManager.getBitmap may reach disk or
     * network. It then posts the result to handler, which touches views only on the main thread.
     */
    private void loadImage(final int id, final String url) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Reads the button text on this worker thread. It relies on the button having been
                // added to radioGroup before the thread starts.
                RadioButton rButton = (RadioButton) radioGroup.findViewById(id);
                Bitmap bitmap = null;
                if (!(rButton.getText().toString().endsWith("主页")) && !(rButton.getText().toString().endsWith("更多"))) {
                    bitmap = new SDImageManager(TabMainActivity.this).getBitmap(url);
                }
                // Always sends a message, even with a null bitmap, so home and more tabs still get
                // their fixed icons from the handler.
                Message message = handler.obtainMessage(id, bitmap);
                handler.sendMessage(message);
            }
        };
        thread.start();
    }

    /**
     * Static left position of the last selected tab. It is the start x of the next translate
     * animation.
     */
    private static int currentIndicatorLeft = 0;

    class checkedChange implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Ignores ids that have no matching child, which would otherwise cause a null view
            // call below.
            if (radioGroup.getChildAt(checkedId) != null) {
                TranslateAnimation animation = new TranslateAnimation(
                        currentIndicatorLeft,
                        radioGroup.getChildAt(checkedId).getLeft(),
                        0f, 0f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                animation.setFillAfter(true);

                // Highlights the tab and swaps the fragment before saving the new left position,
                // so the position matches the tab just shown.
                selectTabItem(group, checkedId);
                jumpToFragment(checkedId);
                currentIndicatorLeft = radioGroup.getChildAt(checkedId).getLeft();
            }
        }
    }

    public void selectTabItem(RadioGroup group, int checkedId) {
        // Clears every tab's background first, so only the newly checked tab carries the
        // current-item image.
        for (int i = 0; i < group.getChildCount(); i++) {
            radioGroup.getChildAt(i).setBackgroundDrawable(null);
        }
        ConfigSharedPreferences cSP = new ConfigSharedPreferences(this);
        ADThemeUtil.setCurrent(new SDImageManager(this).getBitmapFromSDCard(cSP.getCurrent()), this, radioGroup.getChildAt(checkedId));
    }
    //优先复用已存在的Fragment
    public void jumpToFragment(int checkId) {
        // checkId is used as a list index, which works because button ids were set to indices in
        // initView.
        MenuObject menuObject = menus.getResult(new ArrayList<MenuObject>()).get(checkId);
        // The static selectMenuObject must be set before getFragmentContent runs, because the
        // factory passes it to the new fragments.
        selectMenuObject = menus.getResult(new ArrayList<MenuObject>()).get(checkId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Looks for an existing fragment by the menu's style string. A CustomActivity found this
        // way is given the new menu object and reset, because several custom or link tabs can
        // share one fragment class.
        Fragment fragment = fragmentManager.findFragmentByTag(menuObject.getStyle());
        if (fragment!=null) {
            if (fragment.getClass().equals(CustomActivity.class)){
                ((CustomActivity)fragment).setSelectMenuObject(selectMenuObject);
                ((CustomActivity)fragment).reset();
            }
            transaction.replace(R.id.tab_content, fragment, new MenuType().getHomeTypeString(menuObject.getStyle()));
        }
        // New fragments are also put on the back stack. Reused ones are only replaced into the
        // container.
        if (fragment==null) {
            fragment = getFragmentContent(menuObject.getStyle());
            transaction.replace(R.id.tab_content, fragment, new MenuType().getHomeTypeString(menuObject.getStyle()));
            transaction.addToBackStack(null);
        }else {
            transaction.replace(R.id.tab_content, fragment, new MenuType().getHomeTypeString(menuObject.getStyle()));
        }

        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 按返回键操作
        // Back is always consumed, so the activity never finishes through the default path. A
        // second press that FastClickTime counts as a quick repeat runs ExitApplication, and any
        // other press shows a hint toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (FastClickTime.isFastDoubleClick()) {
                new ExitApplication(this);
            } else {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps a style string to a new fragment. "home" is checked before the enum mapping, and any
     * unmatched type falls back to MoreActivity.
     */
    private Fragment getFragmentContent(String typeString) {
        Fragment fragment;
        Log.e("type","-----"+typeString);
        MenuType.BKHomePageType type = new MenuType().getHomeType(typeString);
        if (typeString.equals("home")) {
            // App style 3 uses a different home fragment class.
            fragment = ProjectConfig.BK_APP_STYLE == 3 ? new TabHomeActivity3() : new TabHomeActivity();
        }else {
            switch (type) {
                case Product:
                    fragment = new ProductListMenuActivity();
                    ((ProductListMenuActivity)fragment).setSelectMenuObject(selectMenuObject);
                    break;

                case News:
                    fragment = new NewsActivity();
                    ((NewsActivity)fragment).reset();
                    ((NewsActivity)fragment).setSelectMenuObject(selectMenuObject);
                    break;

                case Exhibition:
                    fragment = new ExhibitionActivity();
                    ((ExhibitionActivity)fragment).reset();
                    ((ExhibitionActivity)fragment).setSelectMenuObject(selectMenuObject);
                    break;

                case Brand:
                    fragment = new BrandActivity();
                    ((BrandActivity)fragment).reset();
                    ((BrandActivity)fragment).setSelectMenuObject(selectMenuObject);
                    break;
                case Shop:
                    fragment = new ShopActivity();
                    ((ShopActivity)fragment).reset();
                    ((ShopActivity)fragment).setSelectMenuObject(selectMenuObject);
                    break;
                case Custom:
                case Link:
                    fragment = new CustomActivity();
                    ((CustomActivity)fragment).reset();
                    ((CustomActivity)fragment).setSelectMenuObject(selectMenuObject);
                    break;
                // The more page is the only listed branch that is not given the selected menu
                // object. Style 10 uses its own more page.
                case More:
                    if (ProjectConfig.BK_APP_STYLE==10) {
                        fragment = new MoreActivityForStyle10();
                    } else{
                        fragment = new MoreActivity();
                    }
                    break;
                case Onepage:
                    fragment = new OnepageActivity();
                    ((OnepageActivity)fragment).reset();
                    ((OnepageActivity)fragment).setSelectMenuObject(selectMenuObject);
                    break;
                case ProductList:
                    fragment = new NewProductActivity();
                    ((NewProductActivity)fragment).reset();
                    ((NewProductActivity)fragment).setSelectMenuObject(selectMenuObject);
                    break;
                default:
                    fragment = new MoreActivity();
                    break;
            }
        }
        return fragment;
    }

    /**
     * Opens the reminder only when the stored date is not today. SubTime is called twice, once for
     * the test and once for the message text.
     */
    public void ShowDialog() {
        DateSharedPreferences share = new DateSharedPreferences(this);
        if (SubTime(share.getSUBTIME()) != 0) {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle("温馨提示：");
            ad.setMessage("您还有 " + SubTime(share.getSUBTIME()) + " 天就该到店护理了，赶紧在线预约吧！");
            // The negative button opens RemindActivity for booking. The positive one only closes
            // the dialog.
            ad.setNegativeButton("预约", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setClass(TabMainActivity.this, RemindActivity.class);
                    TabMainActivity.this.startActivity(intent);
                }
            });
            ad.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            ad.show();// 显示对话框

        }

    }


    /**
     * Counts whole days from today to startime, both read as yyyy-MM-dd. Today is formatted and
     * parsed back, so the time of day is dropped and the difference runs midnight to midnight. If
     * the stored date is three days ahead, diff is 259,200,000 ms and the result is 3.
     */
    public int SubTime(String startime) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String Systemdate = sd.format(curDate);
        long diff = 0;
        long nd = 1000 * 24 * 60 * 60;
        try {
            // 获得两个时间的毫秒时间差异
            diff = sd.parse(startime).getTime() - sd.parse(Systemdate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // nd is 86,400,000 ms. The quotient is rounded, so a daylight-saving hour does not cost a
        // day.
        int day = (int) Math.round((double) diff / nd);
        return day;
    }

}
