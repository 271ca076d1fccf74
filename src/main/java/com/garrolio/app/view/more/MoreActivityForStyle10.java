package com.garrolio.app.view.more;

/**
 * 风格10下的更多页，与 MoreActivity 相同
 */
public class MoreActivityForStyle10 extends MoreActivity {
}
