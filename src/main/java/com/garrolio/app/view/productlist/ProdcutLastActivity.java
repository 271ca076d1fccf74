/*
 * Shows a scrolling list of products for the menu and series ids passed in the launching Intent,
 * and opens a product's detail screen when it is tapped. onCreate reads those ids, shows a loading
 * dialog and starts loadData, which runs on a worker thread. The worker asks ProductModel for
 * products over HTTP when the network is up and from the local database otherwise, or when the
 * HTTP result reports no connection. It merges them into the postResults list and posts a message
 * to the handler. On the main thread the handler fills or refreshes the adapter and closes the
 * dialog. The ids, series list and head list live in static fields, so every instance of this
 * screen shares them.
 */
package com.garrolio.app.view.productlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductListAdapter;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class ProdcutLastActivity extends Activity {

    /**
     * Extra keys read by ProductDetailActivity, filled in by jumpToDetail.
     */
    public static final String MENU_ID = "menuID";

    public static final String ITEM_ID = "itemID";

    /**
     * Message codes switched on by the handler; each branch closes the loading dialog.
     */
    private static final int LOADSUCCESS = 0;

    private static final int LOADFAIL = 1;

    private static final int RESUME = 2;

    private ListView lvContent;

    private ProductListAdapter pAdapter;

    public static PullToRefreshView mPullToRefreshView;

    /**
     * Filled once from SeriesTable, only while it is null or empty, and then kept for every later
     * load and instance.
     */
    public static List<SeriesObject> seriesObjects;

    public static int parentid = 0;

    private static List<ProductObject> headList;

    /**
     * Static and set from the extras in each onCreate; read by the worker thread and by
     * jumpToDetail.
     */
    private static String menu_id;

    private static String selectSeriesId;


    /**
     * Holds the merged product list; the worker thread writes it and the main thread reads it in
     * the handler and the click listener.
     */
    private HttpResultObject<List<ProductObject>> postResults;


    /**
     * Opened before loadData starts, so whichever message arrives has a dialog to cancel.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_newproduct_more);
        new ConfigSharedPreferences(this);

        final ADTopBarView adTopBar = new ADTopBarView(this);
        adTopBar.btnBack.setVisibility(View.VISIBLE);
        adTopBar.setTitleText("产品");

        final Intent intent = getIntent();
        // The launching Intent must carry extras, since getExtras() is used without a null check;
        // a missing key just gives a null id.
        selectSeriesId = intent.getExtras().getString("selectSeriesId");
        menu_id = intent.getExtras().getString("menu_id");


        initView();

        alertDialog = new LoadDialogUtil(this).showDialog();
        loadData();
    }

    private void initView() {
        lvContent = (ListView) findViewById(R.id.lv_product_content);
        lvContent.setOnItemClickListener(new selectProductItemClick());
    }

    class selectProductItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // the adapter's item is the index into the loaded product list
            final int index = (Integer) parent.getAdapter().getItem(position);
            // Reads the same list the adapter was built from, so an index from the adapter points
            // at the right product.
            final ProductObject productObject = postResults.getResult(new ArrayList<ProductObject>()).get(index);
            jumpToDetail(productObject);
        }

    }

    private void jumpToDetail(final ProductObject productObject) {
        final Intent intent = new Intent();
        intent.setClass(this, ProductDetailActivity.class);
        intent.putExtra(MENU_ID, menu_id);
        // The detail screen gets the shared menu id and the tapped product's ID.
        intent.putExtra(ITEM_ID, productObject.getID());
        startActivity(intent);

    }


    /**
     * Built while the activity is created on the main thread, so messages sent from the worker
     * thread are handled there and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case LOADSUCCESS:
                    // The first successful load creates the adapter; later ones swap its data and
                    // tell the list to redraw.
                    if (null == pAdapter) {
                        pAdapter = new ProductListAdapter(ProdcutLastActivity.this, postResults.getResult(new ArrayList<ProductObject>()));
                        lvContent.setAdapter(pAdapter);
                    } else {
                        pAdapter.setData(postResults.getResult(new ArrayList<ProductObject>()));
                        pAdapter.notifyDataSetChanged();
                    }

                    LoadDialogUtil.cancel(alertDialog);
                    break;
                case LOADFAIL:
                    LoadDialogUtil.cancel(alertDialog);
                    // msg.obj carries the error info taken from the failed result.
                    new ShowErrorDialog(ProdcutLastActivity.this, "" + msg.obj.toString());

                    break;
                case RESUME:
                    // Builds a new adapter every time, even if one already exists.
                    pAdapter = new ProductListAdapter(ProdcutLastActivity.this, postResults.getResult(new ArrayList<ProductObject>()));
                    lvContent.setAdapter(pAdapter);
                    LoadDialogUtil.cancel(alertDialog);
                    break;
                default:
                    break;

            }
        }
    };

    private void loadData() {
        // Network and database work run here to keep it off the main thread.
        final Thread download = new Thread() {
            @Override
            public void run() {
                // postResults belongs to this instance; it is created on the first load and later
                // loads append to it.
                if (null == postResults) {
                    postResults = new HttpResultObject<List<ProductObject>>();
                    postResults.setResult(new ArrayList<ProductObject>());
                }


                if (CheckNet.checkNetWorkInfo(ProdcutLastActivity.this)) {

                    // The size of the list already held goes to ProductModel; on the first load
                    // the list is new and empty, so it passes 0.
                    final ProductModel pModel = new ProductModel(menu_id, (postResults.getResult(new ArrayList<ProductObject>())).size(), selectSeriesId);
                    final HttpResultObject<List<ProductObject>> results = pModel.getResultFromHttp();
                    if (results.isConnection()) {
                        // Takes the old list, appends the new products, then keeps the new result
                        // object with the merged list; 10 held plus 5 returned gives 15.
                        final List<ProductObject> temProductObjects = postResults.getResult(new ArrayList<ProductObject>());
                        temProductObjects.addAll(results.getResult(new ArrayList<ProductObject>()));
                        postResults = results;
                        postResults.setResult(temProductObjects);

                        if (null == seriesObjects || seriesObjects.size() <= 0) {
                            seriesObjects = new SeriesTable(menu_id).get();
                        }
                        // headList is replaced on every load, whichever source answered.
                        headList = pModel.getHeadList();
                        handler.obtainMessage(LOADSUCCESS).sendToTarget();
                    } else {
                        // request failed, fall back to the local database
                        final HttpResultObject<List<ProductObject>> resultsDb = pModel.getResultFromDB();
                        final List<ProductObject> temProductObjects = postResults.getResult(new ArrayList<ProductObject>());
                        temProductObjects.addAll(resultsDb.getResult(new ArrayList<ProductObject>()));
                        postResults = resultsDb;
                        postResults.setResult(temProductObjects);

                        if (null == seriesObjects || seriesObjects.size() <= 0) {
                            seriesObjects = new SeriesTable(menu_id).get();
                        }
                        headList = pModel.getHeadList();
                        // Success depends on the database result's flag, but the failure message
                        // below uses the error info of the HTTP result.
                        if (resultsDb.isConnection()) {
                            handler.obtainMessage(LOADSUCCESS).sendToTarget();
                        } else {
                            handler.obtainMessage(LOADFAIL, results.getErrorInfo()).sendToTarget();
                        }

                    }

                } else {
                    // Offline path: the same merge, using only the database.
                    final ProductModel pModel = new ProductModel(menu_id, (postResults.getResult(new ArrayList<ProductObject>())).size(), selectSeriesId.toString());
                    final HttpResultObject<List<ProductObject>> results = pModel.getResultFromDB();
                    final List<ProductObject> temProductObjects = postResults.getResult(new ArrayList<ProductObject>());
                    temProductObjects.addAll(results.getResult(new ArrayList<ProductObject>()));
                    postResults = results;
                    postResults.setResult(temProductObjects);

                    if (seriesObjects == null || seriesObjects.size() <= 0) {
                        seriesObjects = new SeriesTable(menu_id).get();
                    }
                    headList = pModel.getHeadList();
                    // Without a network, the database result alone decides between success and
                    // failure and supplies the error info.
                    if (results.isConnection()) {
                        handler.obtainMessage(LOADSUCCESS).sendToTarget();
                    } else {
                        handler.obtainMessage(LOADFAIL, results.getErrorInfo()).sendToTarget();
                    }
                }
            }
        };
        // start returns at once, so onCreate ends while the load is still running.
        download.start();
    }


}
