package com.garrolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.SDImageManager;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuModel;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.newproduct.NewMoreObject;
import com.garrolio.app.view.newproduct.NewProductModel;
import com.garrolio.app.view.newproduct.NewProductObject;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The data layer against the stub server: filters, pages, head items, the database fallback, sessions. */
public class DataLayerTest extends AppTestBase {

	private static String ids(List<ProductObject> list) {
		StringBuilder s = new StringBuilder();
		for (ProductObject p : list) {
			s.append(s.length() == 0 ? "" : ",").append(p.getID());
		}
		return s.toString();
	}

	@Test
	public void pageStartsAtTheOffset() {
		HttpResultObject<List<ProductObject>> page = new ProductModel("3", 5, "0").getResultFromHttp();
		assertTrue(page.isConnection());
		assertEquals("306,307", ids(page.getResult(null)));
		assertEquals("301,302,303,304,305", ids(new ProductModel("3", 5).getResultFromHttp().getResult(null)));
	}

	@Test
	public void seriesFilterTakesTheWholeSubtree() {
		// 11 护肤系列 > 111 面霜, 112 精华 > 1121 精华小样; 103 is a lipstick in 12 彩妆系列
		assertEquals("101,102,104", ids(new ProductModel("1", 0, "11").getResultFromHttp().getResult(null)));
		assertEquals("102", ids(new ProductModel("1", 0, "112").getResultFromHttp().getResult(null)));
	}

	@Test
	public void entriesWithoutLinkedProductComeAsHead() {
		ProductModel ads = new ProductModel("4", 999);
		assertTrue(ads.getHeadList().isEmpty());
		assertEquals("401", ids(ads.getResultFromHttp().getResult(null)));
		assertEquals("402", ids(ads.getHeadList()));
	}

	@Test
	public void withoutTheServerTheDatabaseAnswers() {
		new MenuModel().getResultFromHttp();
		new ProductModel("1", 0, "0").getResultFromHttp();
		new ProductModel("4", 999).getResultFromHttp();
		offline();
		server.stop();

		ProductModel model = new ProductModel("1", 0, "11");
		HttpResultObject<List<ProductObject>> failed = model.getResultFromHttp();
		assertFalse(failed.isConnection());
		assertEquals(-1, failed.getErrorCode());
		assertEquals("网络连接失败", failed.getErrorInfo());
		List<ProductObject> dflt = new ArrayList<ProductObject>();
		assertSame(dflt, failed.getResult(dflt));

		HttpResultObject<List<ProductObject>> stored = model.getResultFormDB();
		assertTrue(stored.isConnection());
		assertEquals("101,102,104", ids(stored.getResult(null)));
		assertEquals("103,104", ids(new ProductModel("1", 2, "0").getResultFormDB().getResult(null)));
		// the head entries come with the first page
		assertEquals("401,402", ids(new ProductModel("4", 999).getResultFormDB().getResult(null)));
		HttpResultObject<List<ProductObject>> pastTheEnd = new ProductModel("1", 10, "0").getResultFormDB();
		assertFalse(pastTheEnd.isConnection());
		assertEquals("网络连接失败", pastTheEnd.getErrorInfo());
		assertEquals(6, new SeriesTable("1").get().size());
		assertEquals("产品中心", new MenuModel().getResultFormDB().getResult(null).get(0).getTitle());
		assertEquals("丝绒口红", ProductModel.getDetail("103").getResult(null).getTopic());
	}

	@Test
	public void newestFourPerTopLevelSeries() {
		List<NewProductObject> groups = new NewProductModel<NewProductObject>("", 0, "0").getResultFromHttp().getResult(null);
		assertEquals(2, groups.size());
		assertEquals("春季新品", groups.get(0).getName());
		assertEquals(4, groups.get(0).getList().size());
		assertEquals("305", groups.get(0).getList().get(0).get("ID"));
		assertEquals("302", groups.get(0).getList().get(3).get("ID"));

		List<NewMoreObject> more = new NewProductModel<List<NewMoreObject>>("11", "0", "4").getResultMore().getResult(null);
		assertEquals(3, more.size());
		assertEquals("眼霜", more.get(0).getTopic());
	}

	@Test
	public void sessionPathsAnswer105WithoutAValidSession() throws Exception {
		HttpResultObject<Object> none = HttpConnectionContent.get("/address", "sessionid", null);
		assertFalse(none.isConnection());
		assertEquals(105, none.getErrorCode());
		assertEquals(105, HttpConnectionContent.get("/address", "sessionid", "S1").getErrorCode());

		HttpResultObject<Object> login = HttpConnectionContent.get("/login", "username", "test", "password", "123456");
		String session = ((JSONObject) login.getResult(null)).getString("sessionid");
		HttpResultObject<Object> address = HttpConnectionContent.get("/address", "sessionid", session);
		assertTrue(address.isConnection());
		assertEquals("[]", address.getResult(null).toString());
	}

	@Test
	public void imageCopyIsKeptForLater() {
		SDImageManager images = new SDImageManager(context());
		assertNull(images.getBitmapFromSDCart("p_cream.png"));
		assertNotNull(images.getBitmap("p_cream.png"));
		server.stop();
		assertNotNull(images.getBitmapFromSDCart("p_cream.png"));
		assertNotNull(images.getBitmap(HttpConnectionContent.getImageUrlString("p_cream.png")));
		assertNull(images.getBitmap("p_eye.png"));
	}
}
