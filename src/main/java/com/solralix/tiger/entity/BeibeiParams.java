/*
 * Per-user filter settings stored as one ActiveAndroid row keyed by the Muid column: a home city
 * id and name, a sex code with its display label, and two picker positions. The static methods
 * look the row up for the current SolraLixTigerApp muid, change fields and save it back. Neither
 * update creates a row, so a row must first be built with the three-argument constructor and
 * saved. The sex label is derived from the code in two places with the same mapping.
 */
package com.solralix.tiger.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.Logger;

/**
 * 贝汇吧筛选数据
 */
@Table(name = "BeibeiParams") 
public class BeibeiParams extends Model{

	/** 用户id */
	@Column(name = "Muid")
	private long muid;
	
	/** 贝汇吧起始城市地址*/
	@Column(name = "ParamsHomeCity")
	private long paramsHomeCity;
	
	/** 贝汇吧起始城市名称地址*/
	@Column(name = "ParamsHomeCityName")
	private String paramsHomeCityName;
	
	/**
	 * Sex code; 1 and 2 get their own labels, any other value the fallback label.
	 */
	@Column(name = "ParamsHomeSex")
	private int paramsHomeSex;
	
	/**
	 * Label derived from paramsHomeSex; kept in step by the constructor and updateParamsSex, not
	 * by setParamsHomeSex.
	 */
	@Column(name = "ParamsHomeSexName")
	private String paramsHomeSexName;
	
	/**
	 * Picker positions, written together with the city by updateParamsCity.
	 */
	@Column(name = "CityCurrentItem")
	private int cityCurrentItem;
	
	@Column(name = "ProvinceCurrentItem")
	private int provinceCurrentItem;
	
	/**
	 * ActiveAndroid builds query results through this no-argument constructor, so it has to stay.
	 */
	public BeibeiParams(){
		
	}
	
	/**
	 * Binds the object to the current user's muid but does not save it; save() must be called for
	 * the statics to find it.
	 */
	public BeibeiParams(String paramsHomeCityName,long paramsHomeCity,int paramsHomeSex){
		//用户id获取
		muid = SolraLixTigerApp.getInstance().getMuid();
		this.paramsHomeCityName = paramsHomeCityName;
		this.paramsHomeCity = paramsHomeCity;
		this.paramsHomeSex = paramsHomeSex;
		// Example: sex 1 gives "帅哥", 2 gives "美女", 0 or 3 gives "筛选".
		switch (this.paramsHomeSex) {
		case 1:
			this.paramsHomeSexName = "帅哥";
			break;
		case 2:
			this.paramsHomeSexName = "美女";
			break;
		default:
			this.paramsHomeSexName = "筛选";
			break;
		}
	}
	
	/**
	 * Returns the first row whose Muid equals the current user's id, or null when none is stored.
	 */
	public static BeibeiParams getBeibeiParams(){
		long muid = SolraLixTigerApp.getInstance().getMuid();
		BeibeiParams params = new Select().from(BeibeiParams.class)
				.where("Muid=?",muid).executeSingle();
		return params;
	}
	
	/**
	 * 设置城市名称和id
	 * @param paramsHomeCity
	 * @param paramsHomeCityName
	 * @return
	 */
	public static BeibeiParams updateParamsCity(long paramsHomeCity,String paramsHomeCityName,int provinceCurrentItem,int cityCurrentItem){
		BeibeiParams params = getBeibeiParams();
		// With no saved row nothing is changed, saved or logged, and null is returned.
		if(params != null){
			params.setParamsHomeCity(paramsHomeCity);
			params.setParamsHomeCityName(paramsHomeCityName);
			params.setProvinceCurrentItem(provinceCurrentItem);
			params.setCityCurrentItem(cityCurrentItem);
			// Logs the row through toString after the save.
			params.save();
			Logger.info("==========", params.toString());
		}
		
		return params;
	}
	
	/**
	 * 设置性别
	 * @param paramsHomeSex 1帅哥2美女
	 * @return
	 */
	public static BeibeiParams updateParamsSex(int paramsHomeSex){
		// Like the city update this returns null when the user has no saved row.
		BeibeiParams params = getBeibeiParams();
		if(params == null){
			return null;
		}
		params.setParamsHomeSex(paramsHomeSex);
		// Same mapping as the constructor; change both together.
		switch (params.getParamsHomeSex()) {
		case 1:
			params.setParamsHomeSexName("帅哥");
			break;
		case 2:
			params.setParamsHomeSexName("美女");
			break;
		default:
			params.setParamsHomeSexName("筛选");
			break;
		}
		// params came from the table, so save() updates that row instead of adding one.
		params.save();
		return params;
	}

	public int getCityCurrentItem() {
		return cityCurrentItem;
	}

	public long getMuid() {
		return muid;
	}

	public long getParamsHomeCity() {
		return paramsHomeCity;
	}

	public String getParamsHomeCityName() {
		return paramsHomeCityName;
	}

	public int getParamsHomeSex() {
		return paramsHomeSex;
	}

	public String getParamsHomeSexName() {
		return paramsHomeSexName;
	}

	public int getProvinceCurrentItem() {
		return provinceCurrentItem;
	}

	public void setCityCurrentItem(int cityCurrentItem) {
		this.cityCurrentItem = cityCurrentItem;
	}
	
	public void setParamsHomeCity(long paramsHomeCity) {
		this.paramsHomeCity = paramsHomeCity;
	}

	public void setParamsHomeCityName(String paramsHomeCityName) {
		this.paramsHomeCityName = paramsHomeCityName;
	}

	public void setParamsHomeSex(int paramsHomeSex) {
		this.paramsHomeSex = paramsHomeSex;
	}

	public void setParamsHomeSexName(String paramsHomeSexName) {
		this.paramsHomeSexName = paramsHomeSexName;
	}

	public void setProvinceCurrentItem(int provinceCurrentItem) {
		this.provinceCurrentItem = provinceCurrentItem;
	}

	@Override
	public String toString() {
		return "BeibeiParams [muid=" + muid + ", paramsHomeCity="
				+ paramsHomeCity + ", paramsHomeCityName=" + paramsHomeCityName
				+ ", paramsHomeSex=" + paramsHomeSex + ", paramsHomeSexName="
				+ paramsHomeSexName + ", cityCurrentItem=" + cityCurrentItem
				+ ", provinceCurrentItem=" + provinceCurrentItem + "]";
	}
	
	
}
