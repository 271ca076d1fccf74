/*
 * Supplies the banner's pages. ADLoopView.setDataAndShow calls loopPageData once and keeps the
 * list it returns.
 */
package com.garrolio.app.view.util;

import java.util.List;

/**
 * 广告条的数据来源
 */
public interface ADLoopPageData {
	List<Advertising> loopPageData();
}
