package com.ralvovan.pulllayout;

import java.util.ArrayList;

/**
 * Base of the list adapters built on an ArrayList; the rows stay in the inherited data field, so
 * getData() returns the live list. getView must be overridden.
 */
public abstract class BaseListAdapter extends DataListAdapter {

	public BaseListAdapter(ArrayList datas) {
		super(datas);
	}

}
