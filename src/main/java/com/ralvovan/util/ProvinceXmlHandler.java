/*
 * SAX handler that builds the province list while parsing. Each province element starts a new
 * model with an empty city list, and each city element is added to the most recent province. Read
 * getProvinceList only after parsing has finished.
 */
package com.ralvovan.util;

import com.ralvovan.dal.City;
import com.ralvovan.dal.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析省市数据（assets/province_data.xml：province 元素含若干 city 元素，名称在 name 属性）
 * 
 */
public class ProvinceXmlHandler extends DefaultHandler {
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private ProvinceModel province = null;

	public List<ProvinceModel> getProvinceList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("province".equals(qName)) {
			province = new ProvinceModel();
			province.setName(attributes.getValue("name"));
			province.setCityList(new ArrayList<City>());
			provinceList.add(province);
		} else if ("city".equals(qName) && province != null) {
			City city = new City();
			city.setName(attributes.getValue("name"));
			province.getCityList().add(city);
		}
	}
}
