package com.garrolio.app.view.exhibition;

import com.garrolio.app.view.custom.CustomActivity;

/**
 * 与 CustomActivity 相同的栏目页，只是名称不同
 */
public class ExhibitionActivity extends CustomActivity {
}
