/*
 * Lets the user choose a province, one of its cities, and a sex filter. onCreate reads every
 * province and city row from the zone database, groups the cities by province id into
 * citiesByProvince, and fills the two wheels. Turning the province wheel calls onChanged(int),
 * which refills the shared cities list and installs a fresh city adapter. The three sex buttons
 * highlight one choice and push it to BeibeiParams. The cursors and the helper stay open until
 * onDestroy.
 */
package com.solralix.tiger;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.solralix.tiger.entity.BeibeiParams;
import com.solralix.tiger.region.City;
import com.solralix.tiger.region.Province;
import com.solralix.tiger.region.ZoneDatabaseHelper;
import com.solralix.ui.view.TopBar;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelChangedListener;

/**
 * Picks a province and its city on two linked wheels, plus a sex filter. Every province wheel
 * change rebuilds the city list through onChanged(int).
 */
public class SquareFilterActivity extends RootActivity implements View.OnClickListener, OnWheelChangedListener{
	WheelView provinceWheel;
	WheelView cityWheel;
	
	/**
	 * Kept in cursor row order, so a province wheel index is also an index into this list.
	 */
	ArrayList<Province> provinces;
	/**
	 * A single list that is cleared and refilled in place, never replaced, whenever the province
	 * changes.
	 */
	ArrayList<City> cities;
	
	private ZoneDatabaseHelper dbHelper;
	private Cursor categoryCursor;
	private Cursor cityCursor;
	/**
	 * Keyed by the province id that is stored as proSort. Every province gets an entry, even if
	 * its list is empty.
	 */
	private SparseArray<ArrayList<City>> citiesByProvince;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_filter);
		
		titleBar=new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("确定");
		titleBar.getRightText().setOnClickListener(new SquareFilterConfirmListener(this));
		titleBar.getTitleText().setText("筛选");
		
		dbHelper=new ZoneDatabaseHelper(this);
		categoryCursor=dbHelper.queryProvinces();
		cityCursor=dbHelper.queryCities();
		
		ArrayList<Province> pList=new ArrayList<Province>();
		while (categoryCursor.moveToNext()) {
			String proname=categoryCursor.getString(categoryCursor.getColumnIndex("proname"));
			String proremark=categoryCursor.getString(categoryCursor.getColumnIndex("proremark"));
			// The proid column is stored as the province's sort key, and city pid values are
			// matched against it.
			int proSort=categoryCursor.getInt(categoryCursor.getColumnIndex("proid"));
			pList.add(new Province(proname, proSort, proremark));
		}
		provinces=pList;
		cities=new ArrayList<City>();

		// group the cities by the id of their province
		ArrayList<City> list = readCities();
		// Compares every city with every province. A city whose pid matches no province id is
		// dropped, and a province with no cities maps to an empty list.
		citiesByProvince = new SparseArray<>(provinces.size());
		for (Province p : provinces) {
			ArrayList<City> cs = new ArrayList<>();
			for (City c : list) {
				if (p.getProSort() == c.getParentId()) {
					cs.add(c);
				}
			}
			citiesByProvince.put(p.getProSort(), cs);
		}

		// The first city list is the one for the province whose id is 1, so that id must be in the
		// table for get to return a list.
		cities.addAll(citiesByProvince.get(1));
		
		// Sex codes are 1 for male and 2 for female. Any other value, including the default 0,
		// highlights the default button.
		int sex=getIntent().getIntExtra("sex", 0);
		final int cityCurrent=getIntent().getIntExtra("cityCurrent", 0);
		final int provinceCurrent=getIntent().getIntExtra("provinceCurrent", 0);
		
		provinceWheel=(WheelView) findViewById(R.id.provinces_wheelview);
		cityWheel=(WheelView) findViewById(R.id.city_wheelview);
		
		provinceWheel.a();
		cityWheel.a();
		
		provinceWheel.g();
		cityWheel.g();
		
		// Registered before the adapters and current items are set, so the province changes that
		// follow reach onChanged(int).
		provinceWheel.addChangingListener(this);
		ProvinceWheelAdapter provinceWheelAdapter=new ProvinceWheelAdapter(this, this);
		DistrictWheelAdapter cityWheelAdapter=new DistrictWheelAdapter(this, this);
		
		// The city adapter is set before the province adapter and before the province listener
		// fires. That way onChanged(int) can replace the city adapter without the city wheel being empty.
		cityWheel.setViewAdapter(cityWheelAdapter);
		provinceWheel.setViewAdapter(provinceWheelAdapter);

		provinceWheel.setCurrentItem(provinceCurrent);
		// Set after the province, so the city index passed in the intent wins over the middle item
		// that onChanged(int) may have chosen.
		cityWheel.setCurrentItem(cityCurrent);
		
		defView=(TextView) findViewById(R.id.def);
		defView.setOnClickListener(this);
		maleView=(TextView) findViewById(R.id.male);
		maleView.setOnClickListener(this);
		femaleView=(TextView) findViewById(R.id.female);
		femaleView.setOnClickListener(this);
		
		switch (sex) {
		case 1:
			maleView.setTextColor(Color.parseColor("#ffffff"));
			maleView.setBackgroundColor(Color.parseColor("#f89b5b"));
			break;
		case 2:
			femaleView.setTextColor(Color.parseColor("#ffffff"));
			femaleView.setBackgroundColor(Color.parseColor("#f89b5b"));
			break;

		default:
			defView.setTextColor(Color.parseColor("#ffffff"));
			defView.setBackgroundColor(Color.parseColor("#f89b5b"));
			break;
		}

		new SquareFilterHolder(this);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cursors are closed before the helper that opened them.
		categoryCursor.close();
		cityCursor.close();
		dbHelper.close();
	}
	
	/**
	 * Reads cityCursor from its current position to the end, so it only yields rows on its first
	 * call. A second call would return an empty list.
	 */
	private ArrayList<City> readCities(){
		ArrayList<City> list=new ArrayList<City>();
		while (cityCursor.moveToNext()) {
			String cname=cityCursor.getString(cityCursor.getColumnIndex("cname"));
			int pid=cityCursor.getInt(cityCursor.getColumnIndex("pid"));
			int solenum=cityCursor.getInt(cityCursor.getColumnIndex("solenum"));
			int cid=cityCursor.getInt(cityCursor.getColumnIndex("cid"));
			list.add(new City(cname, pid, solenum, cid));
		}
		return list;
	}


	@Override
	public final void onChanged(int index) {
		// The index is a wheel position. It is turned into a province id before the grouped list
		// is looked up.
		Province p = provinces.get(index);
		cities.clear();
		cities.addAll(citiesByProvince.get(p.getProSort()));
		CityWheelAdapter cityWheelAdapter=new CityWheelAdapter(this, this);
		cityWheel.setViewAdapter(cityWheelAdapter);
		// Centres the city wheel, for example 11 cities gives item 5. An empty list gives 0.
		cityWheel.setCurrentItem(cities.size()/2);
	}

	private TopBar titleBar;
	private TextView defView;
	private TextView maleView;
	private TextView femaleView;
	@Override
	public void onClick(View v) {
		// Each branch highlights one button, greys the other two, and records the same code that
		// onCreate reads from the sex extra: 1, 2, or 0. The default branch also handles any view
		// other than male or female.
		switch (v.getId()) {
		case R.id.male:
			defView.setTextColor(Color.parseColor("#909090"));
			defView.setBackgroundColor(Color.parseColor("#ffffff"));
			maleView.setTextColor(Color.parseColor("#ffffff"));
			maleView.setBackgroundColor(Color.parseColor("#f89b5b"));

			femaleView.setTextColor(Color.parseColor("#909090"));
			femaleView.setBackgroundColor(Color.parseColor("#ffffff"));
			BeibeiParams.updateParamsSex(1);
			break;
		case R.id.female:
			defView.setTextColor(Color.parseColor("#909090"));
			defView.setBackgroundColor(Color.parseColor("#ffffff"));
			maleView.setTextColor(Color.parseColor("#909090"));
			maleView.setBackgroundColor(Color.parseColor("#ffffff"));
			
			femaleView.setTextColor(Color.parseColor("#ffffff"));
			femaleView.setBackgroundColor(Color.parseColor("#f89b5b"));
			BeibeiParams.updateParamsSex(2);
			break;
		default:
			defView.setTextColor(Color.parseColor("#ffffff"));
			defView.setBackgroundColor(Color.parseColor("#f89b5b"));
			maleView.setTextColor(Color.parseColor("#909090"));
			maleView.setBackgroundColor(Color.parseColor("#ffffff"));

			femaleView.setTextColor(Color.parseColor("#909090"));
			femaleView.setBackgroundColor(Color.parseColor("#ffffff"));
			BeibeiParams.updateParamsSex(0);
			break;
		}
	}
}
