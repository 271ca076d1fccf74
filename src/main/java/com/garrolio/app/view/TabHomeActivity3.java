/*
 * Shows a home tab with a banner carousel on top and a menu of shortcut entries below, both filled
 * by background loads. onActivityCreated sets up the top bar and starts newLoadData. Its thread
 * posts LISTSUCCESS or LISTFAILS to the handler, which runs initData on the handler's thread.
 * initData merges new products with stored menu entries, builds the menu and, when an
 * advertisement entry exists, starts loadAdvData. That thread fills advsList and posts LOADSUCCESS
 * or LOADFAIL, after which the handler builds or hides the carousel. Taps open other screens,
 * passing either the menu entry through a static field or menu and item IDs as intent extras.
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
import com.garrolio.app.view.newproduct.NewProductModel;
import com.garrolio.app.view.newproduct.NewProductObject;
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
import java.util.HashMap;
import java.util.List;

public class TabHomeActivity3 extends Fragment {

    /**
     * Created anew on each LOADSUCCESS; together with menuContentView it is the guard in
     * onActivityCreated that keeps setup from running twice for one instance.
     */
    private ADLoopView loopView;
    /**
     * Rebuilt by initData; grid positions and button IDs index into this list on click, so they
     * match only while it keeps the order used to build the menu.
     */
    private List<MenuObject>menuObjects;
    private LinearLayout topLoopView;
    private GridView gvMenu;
    private ConfigSharedPreferences cSP;
    /**
     * Menu ID of the last advertisement-type entry found by initData; sent as the menuID extra on
     * banner clicks and read by newLoadData's thread when it builds NewProductModel.
     */
    private String ADVMenuID;
    private ArrayList<HashMap<String, String>> gridList;
    private LinearLayout menuContentView;
    /**
     * Static, so one instance is shared by every instance of this fragment; it is created lazily
     * inside newLoadData's thread, and the size of its list is passed to NewProductModel.
     */
    private static HttpResultObject<List<NewProductObject>> postResults;//最新产品列表
    /**
     * Set from the LISTSUCCESS message; while only LISTFAILS has arrived it stays null, and
     * initData then adds no product entries.
     */
    private List<NewProductObject> temNewProductObjects;//新品内容
    /**
     * Written by the loadAdvData thread and read on the handler's thread by the carousel provider
     * and the banner click listener.
     */
    private List<ProductObject> advsList;//广告列表
    private View rootView;
    /**
     * Message codes: 0 and 1 report the banner load, 3 and 4 the new-product load; 2 has no case
     * and falls to default.
     */
    private static final int LOADSUCCESS=0;
    private static final int LOADFAIL=1;
    private static final int RESUME=2;

    private static final int LISTSUCCESS=3;
    private static final int LISTFAILS=4;

    /**
     * 处理异步任务
     * */
    Handler handler = new Handler() {
        // Background threads only send messages, and every view change that follows from their
        // results happens here, on the looper the handler was created with.
        @Override
        public void handleMessage(Message msg) {
            // 旧实例的页面已销毁（如旋转后）时丢弃结果
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case LOADSUCCESS:
                    // The stored ad height is parsed as the carousel height in pixels; when it is
                    // unset, 250 is used.
                    if(!ADUtil.isNull(cSP.getAdHeight())) {
                        loopView = new ADLoopView(getActivity(),
                                Integer.parseInt(cSP.getAdHeight()));
                    }
                    else
                    {
                        loopView = new ADLoopView(getActivity(),
                                250);
                    }
                    // Clears any earlier carousel, so a repeated LOADSUCCESS leaves only one in
                    // the container.
                    topLoopView.removeAllViews();
                    topLoopView.addView(loopView.getPageView());
                    // advsList is written by the loader thread before it posts LOADSUCCESS, so the
                    // list is complete by the time this runs on the main thread.
                    if (advsList.size() > 0) {
                        System.out.println("advsList.size() >0");
                        // The provider maps each product to an Advertising with its ID, full image
                        // URL and topic; that ID is what selectAdvOnClick later matches against
                        // advsList.
                        loopView.setDataAndShow(new ADLoopPageData() {
                            @Override
                            public List<Advertising> loopPageData() {
                                List<Advertising> advertisings = new ArrayList<Advertising>();
                                for (ProductObject object : advsList) {
                                    Advertising advertising = new Advertising();
                                    advertising.setId(object.getID());
                                    advertising.setImgUrl(HttpConnectionContent
                                            .getImageUrlString(object.getImg()));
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
                        // An empty list hides the carousel and collapses its container so it takes
                        // no space.
                        loopView.hide();
                        topLoopView.setVisibility(View.GONE);
                    }

                    break;
                case LOADFAIL:
                    topLoopView.setVisibility(View.GONE);
                    break;
                case LISTSUCCESS://数据加载成功后的操作
                    // The list was put into msg.obj by newLoadData's thread.
                    temNewProductObjects=(List<NewProductObject>) msg.obj;
                    initData();
                    break;
                case LISTFAILS://数据加载失败后的操作
                    // Builds the menu anyway, from stored entries plus whatever product list an
                    // earlier success left; the missing break only falls into the empty default.
                    initData();
                default:
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the layout once and reuses it on later calls; a reused view is first detached
        // from its former parent, because Android refuses to add a view that still has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_home, null);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    /**
     * 设置加载背景
     * */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cSP = new ConfigSharedPreferences(getActivity());
        cSP.saveBrandShow("unshow");

        // Applies the large background bitmap stored on the SD card, at the path from getBigBg, to
        // this fragment's view.
        ADThemeUtil.setLayoutBg(
                new SDImageManager(this.getActivity()).getBitmapFromSDCard(cSP
                        .getBigBg()), this.getActivity(), this.getView());
        // Setup and loading run only when neither loopView nor menuContentView of this instance
        // exists yet.
        if (loopView == null && menuContentView == null) {

            // With a stored preview image, the top bar shows it as a logo and hides the text
            // title; otherwise the title is the app name.
            if (!ADUtil.isNull(cSP.getPrevimg())) {

                ADTopBarView adTopBarView = new ADTopBarView(getActivity());
                adTopBarView.top_logo.setVisibility(View.VISIBLE);
                Bitmap bitmap = ImageManager2.from(getActivity())
                        .SelectImage(HttpConnectionContent.getImageUrlString(cSP.getPrevimg()));
                Drawable drawa = new BitmapDrawable(getActivity().getResources(), bitmap);
                adTopBarView.top_logo.setBackground(drawa);
                adTopBarView.tvTitle.setVisibility(View.GONE);

            } else {
                new ADTopBarView(getActivity()).setTitleText(getActivity()
                        .getString(R.string.app_name));
            }

            // These views are looked up on the activity, not on rootView, so they must already be
            // in the activity's hierarchy at this point.
            gvMenu = (GridView) getActivity().findViewById(R.id.gv_home);
            topLoopView = (LinearLayout) getActivity().findViewById(R.id.home_top_bar);
            menuContentView = (LinearLayout) getActivity().findViewById(R.id.home_content);
            newLoadData();
        }
    }
    /**初始化加载数据
     * */
    private void initData() {

        // Menu entries come only from the local database here; the network is used by the two
        // threads for product and banner data.
        MenuModel menuModel=new MenuModel();//菜单数据加载
        HttpResultObject<List<MenuObject>> menuResult = menuModel.getResultFromDB();
        // Column count by style: style 3 gives 2 columns, style 4 gives 1, and any other style
        // gives 3.
        if (ProjectConfig.BK_APP_STYLE == 3) {
            gvMenu.setNumColumns(2);
        }
        else if(ProjectConfig.BK_APP_STYLE==4)
        {
            gvMenu.setNumColumns(1);
        }
        else {
            gvMenu.setNumColumns(3);
        }
        // New products come first, each turned into a menu entry with style productlist and
        // section system, so they appear ahead of the stored entries.
        menuObjects=new ArrayList<MenuObject>();

        //新增最新上架添加到menuObjects中
        if(temNewProductObjects!=null&&temNewProductObjects.size()>0)
        {
            for (int i=0;i<temNewProductObjects.size();i++)
            {
                MenuObject object=new MenuObject();
                object.setPicUrl(temNewProductObjects.get(i).getImg());//封面图片
                object.setMenu_id(temNewProductObjects.get(i).getID());//ID
                object.setTitle(temNewProductObjects.get(i).getName());//名称
                object.setStyle("productlist");//列表
                object.setSection("system");//system
                menuObjects.add(object);

            }
        }

        MenuObject tempMenuObject = null;
        if (menuResult.isConnection() && menuResult.getResult(new ArrayList<MenuObject>()) != null) {
            for (MenuObject menuObject : menuResult.getResult(new ArrayList<MenuObject>())) {
                // When several entries are of advertisement type, the last one wins. Separately,
                // only entries whose section is middle join the menu, advertisement entries
                // included.
                if (new MenuType().getHomeType(menuObject.getStyle()) == MenuType.BKHomePageType.Advertisement) {
                    tempMenuObject = menuObject;
                }
                if (menuObject.getSection().equals("middle")) {
                    menuObjects.add(menuObject);
                }
            }

        }
        if (tempMenuObject != null) {
            // ADVMenuID must be set before loadAdvData runs, because ad clicks pass it on as
            // "menuID" to the detail screens.
            ADVMenuID=tempMenuObject.getMenu_id();
            loadAdvData(tempMenuObject);
        } else {
            // Without an advertisement entry no banner load starts, so LOADFAIL hides the carousel
            // area at once.
            handler.obtainMessage(LOADFAIL).sendToTarget();
        }
        // Example: on a 720-pixel-wide screen buttonHeight is 180 and buttonWidth is 360.
        int screenWidth = UiUtil.getDisplayWidth(getActivity());
        int buttonHeight = UiUtil.getDisplayWidth(getActivity())/4;
        int buttonWidth = screenWidth / 2;
        LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_btn.setMargins(5, 5, 5, 5);
        // Style 1 builds rows of up to three Buttons inside linearOut and returns before the grid
        // adapter is set.
        if (ProjectConfig.BK_APP_STYLE==1){
            boolean flag=true;
            LinearLayout linear = null;
            int columns=0;
            // One ImageView is reused for every entry; displayImage runs on it and its tag is then
            // read as the string handed to MyPic, so a tag must be set by then or toString fails.
            ImageView imageView=new ImageView(getActivity());
            LinearLayout linearOut = new LinearLayout(getActivity());
            linearOut.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i <menuObjects.size(); i++) {
                // flag true means the previous row was closed and a new horizontal row must be
                // started.
                if (flag) {
                    linear = new LinearLayout(getActivity());
                    columns=0;
                    linear.setOrientation(LinearLayout.HORIZONTAL);

                }
                Button button = new Button(getActivity());
                // The loop index doubles as the view ID, which onClick uses to find the entry
                // again in menuObjects.
                button.setId(i);

                ImageManager2.from(getActivity()).displayImage(imageView, menuObjects.get(i).getPicUrl(), 0);

                MyPic myPic = new MyPic(button, i, columns, buttonWidth, buttonHeight);
                myPic.execute(imageView.getTag().toString());

                // Rows alternate: in even rows (i/3 = 0, 2, …) the first button is wide and the
                // others narrow, in odd rows the third is wide. With buttonWidth 360, wide is 350
                // and narrow 170, and 350+170+170 plus six 5-pixel margins is 720.
                int rows=i/3;
                if (rows%2==0){
                    if (columns==0){
                        button.setWidth(buttonWidth-10);
                    }
                    else {
                        button.setWidth((buttonWidth-20)/2);
                    }
                }
                else {
                    if (columns==2){
                        button.setWidth(buttonWidth-10);
                    }
                    else {
                        button.setWidth((buttonWidth-20)/2);
                    }
                }
                button.setLayoutParams(lp_btn);
                // Titles are shown when midStatus is unset or "1", in the stored mid colour if
                // present, else white.
                if (ADUtil.isNull(cSP.getMidStatus()) || cSP.getMidStatus().equals("1")){
                    button.setText(menuObjects.get(i).getTitle());
                    if (!ADUtil.isNull(cSP.getMidColor())) {
                        button.setTextColor(Color.parseColor(cSP.getMidColor()));
                    }
                    else
                    {
                        button.setTextColor(Color.WHITE);
                    }
                }
                button.setHeight(buttonHeight);
                button.setTextSize(10);
                button.setEllipsize(TextUtils.TruncateAt.END);
                button.setSingleLine(true);
                button.setGravity(Gravity.BOTTOM|Gravity.LEFT);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MenuObject menuObject = menuObjects.get(v.getId());
                        selectItem(menuObject);
                    }
                });
                columns++;
                linear.addView(button);
                // A row closes after three buttons, or earlier when i is the last index. Example
                // with five entries: i=0..2 fill the first row; at i=3, 5 is not above 5 so the
                // row stays open; at i=4, 6 > 5 closes it with two buttons.
                if(columns==3)
                {
                    flag=true;
                    linearOut.addView(linear);
                }
                else  {
                    flag=false;
                    if(i+2>menuObjects.size())
                    {

                        flag=true;
                        linearOut.addView(linear);
                    }

                }


            }
            menuContentView.addView(linearOut);
            return;
        }
        // Other styles show the entries in the grid, where the clicked position indexes
        // menuObjects.
        TabMenuAdapter adapter = new TabMenuAdapter(getActivity(), menuObjects);
        gvMenu.setAdapter(adapter);
        gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MenuObject menuObject = menuObjects.get(position);
                selectItem(menuObject);
            }
        });
    }

    /**
     * 选择后跳转到那个动态界面
     * */
    private void selectItem(MenuObject menuObject){
        // The entry travels through the static TabManagerActivity.menuObject, not the intent, so
        // it must be set before startActivity.
        TabManagerActivity.menuObject = menuObject;
        Intent intent = new Intent();
        intent.setClass(getActivity(), TabManagerActivity.class);
        getActivity().startActivity(intent);

    }
    /**
     * Runs off the main thread and reports only through the handler. LOADSUCCESS is sent only when
     * the list is non-empty; otherwise LOADFAIL hides the banner area.
     */
    private void loadAdvData(final MenuObject temMenuObject){
        new Thread(){
            @Override
            public void run() {
                // Every path below (HTTP, the database after a failed request, or the database
                // without network) ends in the same size check that picks the message.
                final ProductModel model = new ProductModel(temMenuObject.getMenu_id(), 999);
                if (CheckNet.checkNetWorkInfo(getActivity())) {
                    HttpResultObject<List<ProductObject>> resultObject = model.getResultFromHttp();
                    if (resultObject.isConnection()) {
                        advsList = resultObject.getResult(new ArrayList<ProductObject>());
                        ADLog.i("advs", "  "+advsList.size());
                        List<ProductObject> headlist = model.getHeadList();
                        if (headlist.size() > 0) {
                            // Head-list products are appended after the HTTP result, so they come
                            // last in the carousel.
                            advsList.addAll(headlist);
                        }
                        if (advsList.size() > 0) {
                            handler.obtainMessage(LOADSUCCESS).sendToTarget();
                        } else {
                            handler.obtainMessage(LOADFAIL).sendToTarget();
                        }
                    } else {
                        HttpResultObject<List<ProductObject>> resultObject2 = model.getResultFromDB();
                        advsList = resultObject2.getResult(new ArrayList<ProductObject>());
                        if (advsList.size() > 0) {
                            handler.obtainMessage(LOADSUCCESS).sendToTarget();
                        } else {
                            handler.obtainMessage(LOADFAIL).sendToTarget();
                        }
                    }


                } else {
                    HttpResultObject<List<ProductObject>> resultObject = model.getResultFromDB();
                    advsList = resultObject.getResult(new ArrayList<ProductObject>());
                    if (advsList.size() > 0) {
                        handler.obtainMessage(LOADSUCCESS).sendToTarget();
                    } else {
                        handler.obtainMessage(LOADFAIL).sendToTarget();
                    }

                }

            }
        }.start();
    }
    /**
     * 轮播图片点击监听
     */
    class selectAdvOnClick implements ADLoopView.selectLoopViewItemInterface {
        @Override
        public void selectLoopViewItemOnClick(Advertising object) {
            // Scans the whole list, so if IDs repeat the last matching product is used; with no
            // match the tap does nothing.
            ProductObject tempObj = null;
            for (ProductObject pObject : advsList) {
                if (object.getId().equals(pObject.getID())) {
                    tempObj = pObject;
                }
            }
            if (tempObj != null) {
                // A product with a non-empty gl_product_id other than "0" opens the product detail
                // screen; any other opens the custom detail screen.
                if (!ADUtil.isNull(tempObj.getGl_product_id()) && !tempObj.getGl_product_id().equals("0")) {
                    jumpToDetail(tempObj);
                } else {
                    CustomObject obj = new CustomObject();
                    obj.setTopic(tempObj.getTopic());
                    obj.setID(tempObj.getID());
                    obj.setAddTime(tempObj.getAddTime());
                    obj.setImg(tempObj.getImg());
                    obj.setCid(tempObj.getCid());

                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            CustomDetailActivity.class);
                    // The custom screen receives ADVMenuID and the product's ID as extras.
                    intent.putExtra("menuID", ADVMenuID);
                    intent.putExtra("itemID", obj.getID());
                    getActivity().startActivity(intent);
                }
            }
        }
    }
    /**
     * Opens the product detail screen with ADVMenuID as menuID and the product's ID as itemID.
     */
    private void jumpToDetail(ProductObject object) {

        Intent intent = new Intent();
        intent.setClass(getActivity(),
                ProductDetailActivity.class);
        intent.putExtra("menuID", ADVMenuID);
        intent.putExtra("itemID", object.getID());
        getActivity().startActivity(intent);
    }

    /**加载数据*/
    private void newLoadData() {

        Thread thread = new Thread() {
            @Override
            public void run() {

                // Lazily creates the shared static result with an empty list, so the size read
                // below is 0 on its first use.
                if (postResults == null) {
                    postResults = new HttpResultObject<List<NewProductObject>>();
                    postResults.setResult(new ArrayList<NewProductObject>());
                }
                List<NewProductObject> temNewProductObject = new ArrayList<NewProductObject>();
                // Without network, or when the request reports no connection, LISTFAILS is sent
                // and the menu is built from stored entries only.
                if (CheckNet.checkNetWorkInfo(getActivity())) {
                    NewProductModel newProductModel = new NewProductModel(ADVMenuID, postResults
                            .getResult(new ArrayList<NewProductObject>()).size(), "0");
                    HttpResultObject<List<NewProductObject>> resultObject = newProductModel
                            .getResultFromHttp();
                    if (resultObject.isConnection()) {
                        temNewProductObject = resultObject
                                .getResult(new ArrayList<NewProductObject>());
                        //发送成功消息
                        Message msg =new Message();
                        msg.obj=temNewProductObject;
                        msg.what=LISTSUCCESS;
                        handler.sendMessage(msg);

                    } else {
                        handler.obtainMessage(LISTFAILS).sendToTarget();
                    }
                } else {
                     handler.obtainMessage(LISTFAILS).sendToTarget();
                }

            }
        };
        thread.start();
    }

}
