/*
 * Serializable wrapper that carries a list of BillNewBean records next to a list of
 * BillTypeNewBean types. Both lists start null and are set and read on their own, and no link is
 * kept between their entries.
 */
package com.jalsarel.bean.client.good;

import com.jalsarel.bean.bill.BillNewBean;
import com.jalsarel.bean.bill.BillTypeNewBean;

import java.io.Serializable;
import java.util.ArrayList;

public class BillParentNewBean implements Serializable {

    private ArrayList<BillNewBean> recordList;

    private ArrayList<BillTypeNewBean> recordTypeList;

	public ArrayList<BillNewBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(ArrayList<BillNewBean> recordList) {
		this.recordList = recordList;
	}

	public ArrayList<BillTypeNewBean> getRecordTypeList() {
		return recordTypeList;
	}

	public void setRecordTypeList(ArrayList<BillTypeNewBean> recordTypeList) {
		this.recordTypeList = recordTypeList;
	}

}
