/*
 * Lists the next 30 days, starting tomorrow. Tapping one saves that date string as SUBTIME through
 * DateSharedPreferences, shows a toast and closes the screen. The click listener reads from the
 * same final list the adapter shows, so each list position matches the date that is saved.
 */
package com.garrolio.app.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.view.util.ADTopBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 预约到店护理：列出接下来的日期，点选后保存为下次护理日（SUBTIME）
 */
public class RemindActivity extends Activity {
	private static final int DAYS = 30;//可选的天数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_remind);
		ADTopBarView topBar = new ADTopBarView(this);
		topBar.setTitleText("预约到店护理");
		topBar.btnBack.setVisibility(View.VISIBLE);

		// 从明天起的日期，格式 yyyy-MM-dd，与 TabMainActivity.SubTime 一致
		final List<String> days = new ArrayList<String>();
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < DAYS; i++) {
			// Adding a day before formatting skips today; Calendar rolls over month and year ends,
			// so the day after a month's last day is the 1st of the next month.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			days.add(sd.format(calendar.getTime()));
		}
		ListView lvDays = (ListView) findViewById(R.id.lv_remind_days);
		lvDays.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, days));
		lvDays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Overwrites any earlier saved date, so only one appointment is kept.
				new DateSharedPreferences(RemindActivity.this).saveSUBTIME(days.get(position));
				Toast.makeText(RemindActivity.this, "已预约 " + days.get(position) + " 到店护理", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
