/*
 * Holds a province name with its list of cities as a plain pair of values, and toString prints
 * both fields.
 */
package com.ralvovan.dal;

import java.util.List;

public class ProvinceModel {

	/**
	 * 省份名称
	 */
	private String name;

	/**
	 * 该省的城市列表
	 */
	private List cityList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getCityList() {
		return cityList;
	}

	public void setCityList(List cityList) {
		this.cityList = cityList;
	}


	@Override
	public String toString() {
		return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
	}

}
