/*
 * Query form for wallet records: a direction flag, a start and end time, and an IDPage for paging.
 */
package com.jalsarel.rbean.wallet;

import com.quavibex.base.IDPage;
import java.io.Serializable;

public class Record_listForm implements Serializable {

	private Integer io; // 1 收入 -1 支出
	/**
	 * Boxed Long, so either bound may be null; nothing here checks that start comes before end.
	 */
	private Long start_time;
	private Long end_time;
	/**
	 * Paging state nested as its own object.
	 */
	private IDPage page;

	public Integer getIo() {
		return io;
	}

	public void setIo(Integer io) {
		this.io = io;
	}

	public Long getStart_time() {
		return start_time;
	}

	public void setStart_time(Long start_time) {
		this.start_time = start_time;
	}

	public Long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(Long end_time) {
		this.end_time = end_time;
	}

	public IDPage getPage() {
		return page;
	}

	public void setPage(IDPage page) {
		this.page = page;
	}
}
