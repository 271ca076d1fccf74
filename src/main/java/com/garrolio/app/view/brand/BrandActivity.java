package com.garrolio.app.view.brand;

import com.garrolio.app.view.custom.CustomActivity;

/**
 * 与 CustomActivity 相同的栏目页，只是名称不同
 */
public class BrandActivity extends CustomActivity {
}
