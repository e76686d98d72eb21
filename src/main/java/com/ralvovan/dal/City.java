/*
 * Holds a city's name behind a plain getter and setter.
 */
package com.ralvovan.dal;

/**
 * 城市
 * 
 */
public class City {
	private String name;

	public City() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
