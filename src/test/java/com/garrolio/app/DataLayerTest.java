/*
 * Fills the local database through real HTTP calls for the menus and for some product pages, then
 * takes away both the network and the test server and checks that the models answer from what was
 * stored. The HTTP path must now fail with error code -1 and hand back the caller's default.
 * getResultFromDB must rebuild the same lists, pages and details. This is why the three online
 * calls at the start have to run before offline() and server.stop().
 */
package com.garrolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuModel;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The data layer without the server: what the HTTP calls stored is read from the database. */
public class DataLayerTest extends AppTestBase {

	/**
	 * Joins the product IDs with commas so a whole list can be compared as one string; for
	 * example, IDs 101, 102 and 104 give "101,102,104", and an empty list gives "".
	 */
	private static String ids(List<ProductObject> list) {
		StringBuilder s = new StringBuilder();
		for (ProductObject p : list) {
			s.append(s.length() == 0 ? "" : ",").append(p.getID());
		}
		return s.toString();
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
		// assertSame proves that getResult returns the caller's own default object, not a copy or
		// an empty list, when nothing was received.
		assertSame(dflt, failed.getResult(dflt));

		HttpResultObject<List<ProductObject>> stored = model.getResultFromDB();
		assertTrue(stored.isConnection());
		assertEquals("101,102,104", ids(stored.getResult(null)));
		assertEquals("103,104", ids(new ProductModel("1", 2, "0").getResultFromDB().getResult(null)));
		// the head entries come with the first page
		assertEquals("401,402", ids(new ProductModel("4", 999).getResultFromDB().getResult(null)));
		// Page 10 lies beyond what was stored, so the database answer reports no connection and
		// gives the same failure text as the failed HTTP call.
		HttpResultObject<List<ProductObject>> pastTheEnd = new ProductModel("1", 10, "0").getResultFromDB();
		assertFalse(pastTheEnd.isConnection());
		assertEquals("网络连接失败", pastTheEnd.getErrorInfo());
		assertEquals(6, new SeriesTable("1").get().size());
		assertEquals("产品中心", new MenuModel().getResultFromDB().getResult(null).get(0).getTitle());
		assertEquals("丝绒口红", ProductModel.getDetail("103").getResult(null).getTopic());
	}
}
