/*
 * Lets the user pick a province and then a city on two wheels, loading both lists from
 * ZoneDatabaseHelper and returning the pair through an AddressPickListener. onCreate reads every
 * province and city row, groups the cities into citiesByProvince keyed by getProSort, and seeds
 * the shared cities list with the group under key 1. onCreateDialog builds the wheels and an
 * AlertDialog whose buttons go to ProvincesConfirmListener and ProvincesCancelListener. Turning
 * the province wheel calls onChanged, which refills the same cities list in place and gives the
 * city wheel a fresh adapter. The cursors and the helper stay open until onDestroy.
 */
package com.solralix.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.View;

import com.solralix.tiger.R;
import com.solralix.tiger.region.City;
import com.solralix.tiger.region.Province;
import com.solralix.tiger.region.ZoneDatabaseHelper;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;

/**
 * 选择省市的dialog
 */
public class ProvincesDialog extends DialogFragment implements kankan.wheel.widget.OnWheelChangedListener {

	ArrayList<Province> provinces;//省的集合
	/**
	 * This list is cleared and refilled in place rather than reassigned, so any reference to it
	 * sees the current province's cities.
	 */
	ArrayList<City> cities;//市的集合
	AddressPickListener listener;
	WheelView provinceWheel;
	WheelView cityWheel;
	private ZoneDatabaseHelper dbHelper;
	private Cursor provinceCursor;
	private Cursor cityCursor;
	/**
	 * 以省份的id为key，所辖市的的list为value的哈希表
	 */
	private SparseArray<ArrayList<City>> citiesByProvince;
	/**
	 * Needed by the framework when it recreates the fragment; in that case the listener can only
	 * come from the hosting activity in onCreate.
	 */
	public ProvincesDialog(){
	}
	/**
	 * @param listener 选择完成后的回调
	 */
	private ProvincesDialog(AddressPickListener listener){
		this.listener = listener;
	}
	/**
	 * The selected positions are stored in the arguments as wheel indexes and read back in
	 * onCreateDialog; the title is stored as a string resource id.
	 */
	public static ProvincesDialog newInstance(AddressPickListener listener, int provinceCurrent, int cityCurrent){
		ProvincesDialog p = new ProvincesDialog(listener);
		Bundle bundle = new Bundle();
		bundle.putInt("title", R.string.info_address_text);
		bundle.putInt("provinceCurrent", provinceCurrent);
		bundle.putInt("cityCurrent", cityCurrent);
		p.setArguments(bundle);
		return p;
	}
	
	
	public static interface AddressPickListener{
		/**
		 * 用户点击ok按钮，会通过这个方法将用户选择的省市回调回来的
		 * @param province 用户选择的省份
		 * @param city 用户选择的城市
		 */
		public void onAddressPicked(Province province, City city);
	}
	/**
	 * 这个方法会被触发当省份滚轮滚动时
	 * @param newIndex 滚动后现在的位置
	 */
	
	@Override
	public void onChanged(int newIndex) {
		// newIndex indexes provinces in cursor order, and that province's getProSort value is the
		// key into citiesByProvince.
		Province selectProvince = provinces.get(newIndex);
		cities.clear();
		cities.addAll(citiesByProvince.get(selectProvince.getProSort()));
		cityWheel.setViewAdapter(new CityWheelAdapter(ProvincesDialog.this,getActivity()));
		// The city wheel resets to the middle entry: with 7 cities it lands on index 3.
		cityWheel.setCurrentItem(cities.size()/2);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A listener passed to newInstance takes precedence; otherwise the host activity is used
		// if it implements the interface.
		if (listener == null && getActivity() instanceof AddressPickListener) {
			listener = (AddressPickListener) getActivity();
		}
		dbHelper = new ZoneDatabaseHelper(getActivity());
		provinceCursor = dbHelper.queryProvinces();
		cityCursor = dbHelper.queryCities();
		ArrayList<Province> pl = new ArrayList<Province>();
		Province pnv;
		while (provinceCursor.moveToNext()) {
			String pname = provinceCursor.getString(provinceCursor.getColumnIndex("proname"));
			String premark = provinceCursor.getString(provinceCursor.getColumnIndex("proremark"));
			int pid = provinceCursor.getInt(provinceCursor.getColumnIndex("proid"));
			pnv = new Province(pname, pid, premark);
			pl.add(pnv);
		}
		provinces = pl;
		cities = new ArrayList<City>();
		// loadCities consumes cityCursor to its end, so the cursor yields its rows only once.
		ArrayList<City> allCities = this.loadCities();
		citiesByProvince = new SparseArray<ArrayList<City>>(provinces.size());
		ArrayList<City> cts;
		// Each city is matched by comparing its getPid to the province's getProSort. Every
		// province gets an entry, possibly an empty list, at a cost of provinces times cities
		// comparisons.
		for (Province p : provinces) {
			cts = new ArrayList<City>();
			for (City c : allCities) {
				if(p.getProSort()==c.getPid()) cts.add(c);
			}
			citiesByProvince.put(p.getProSort(), cts);
		}
		// The initial city list is always the group under key 1, whatever provinceCurrent is.
		cities.addAll(citiesByProvince.get(1));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");
		int selectedCity = getArguments().getInt("cityCurrent",0);
		int selectedProvince = getArguments().getInt("provinceCurrent",0);
		View v = getActivity().getLayoutInflater().inflate(R.layout.provinces_dialog, null, false);
		provinceWheel = (WheelView) v.findViewById(R.id.provinces_wheelview);
		cityWheel = (WheelView) v.findViewById(R.id.city_wheelview);
		provinceWheel.a();
		cityWheel.a();
		provinceWheel.g();
		cityWheel.g();

		// Only the province wheel reports changes; moving the city wheel triggers nothing in this
		// class.
		provinceWheel.addChangingListener(this);

		ProvinceAdapter provinceAdapter = new ProvinceAdapter(ProvincesDialog.this,getActivity());
		CityListAdapter cityListAdapter = new CityListAdapter(ProvincesDialog.this,getActivity());
		cityWheel.setViewAdapter(cityListAdapter);
		provinceWheel.setViewAdapter(provinceAdapter);
		//定位到当前选中的省市
		provinceWheel.setCurrentItem(selectedProvince);
		cityWheel.setCurrentItem(selectedCity);
		return new AlertDialog.Builder(getActivity())
		.setTitle(title)
		.setView(v)
		.setPositiveButton(R.string.ok, new ProvincesConfirmListener(ProvincesDialog.this))
		.setNegativeButton(R.string.cancel, new ProvincesCancelListener(ProvincesDialog.this))
		.create();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cursors are closed before the helper that opened them.
		provinceCursor.close();
		cityCursor.close();
		dbHelper.close();
	}

	/**
	 * Reads cname, pid, solenum and cid from each remaining cityCursor row into a City, in row
	 * order.
	 */
	private ArrayList<City> loadCities() {
		ArrayList<City> cities = new ArrayList<City>();
		while (cityCursor.moveToNext()) {
			String cname = cityCursor.getString(cityCursor.getColumnIndex("cname"));
			int pid = cityCursor.getInt(cityCursor.getColumnIndex("pid"));
			int solenum = cityCursor.getInt(cityCursor.getColumnIndex("solenum"));
			int cid = cityCursor.getInt(cityCursor.getColumnIndex("cid"));
			City c = new City(cname, pid, solenum, cid);
			cities.add(c);
		}
		return cities;
	}
}
