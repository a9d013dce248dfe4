/*
 * Builds an expandable list whose groups are titled from each map's "txt" entry and whose single
 * child per group is a grid of that group's strings. children[g] holds the cell labels for group
 * g, so it needs at least as many rows as there are groups. Each child view gets a fresh
 * GridTextAdapter over a copy of its row, with this adapter as click listener, so a tap on any
 * cell shows a toast naming the tapped item. Group and child views are inflated anew on every
 * call, and the recycled view argument is not used.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.view.SellerGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupedGridAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener {
	private Context context;
	private List<Map<String, Object>> groups;
	 /**
	  * Indexed as children[groupPosition][cell]; row lengths may differ between groups.
	  */
	 private String [][]children;
	 List<String> titles;
	 private SellerGridView gridView;
	 public GroupedGridAdapter(Context context,List<Map<String, Object>> groups, String[][] children) {
		 this.context=context;
		 this.groups=groups;
		 this.children=children;
	}
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int i) {
		// One child per group, because that child is the whole grid.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition).get("txt");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// With only child 0 in each group, this returns the group's first label, e.g.
		// children[2][0] for group 2.
		return children[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are their positions.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
		LinearLayout layout = (LinearLayout) LinearLayout.inflate(context,R.layout.seller_item_gridview_group_layout,null);
		TextView groupTextView = (TextView) layout.findViewById(R.id.group_title);
		// Expanded groups show group_down at the right of the title; collapsed ones show group_up.
		if(isExpanded){
			groupTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.group_down,0);
		}else {
			groupTextView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.group_up,0);
		}
		groupTextView.setText(groups.get(groupPosition).get("txt").toString());
		return  layout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
		RelativeLayout layout = (RelativeLayout) RelativeLayout.inflate(context,R.layout.seller_item_grid_child_layout,null);
		// gridView and titles are overwritten by every child view built. onItemClick reads the
		// tapped grid's own adapter.
		gridView =(SellerGridView) layout.findViewById(R.id.gridview);
		// Copies row g into a new list, so a row of three strings gives a three-cell grid.
		int childSize = this.children[groupPosition].length;
	    titles=new ArrayList<String>();
		for (int k=0;k<childSize;k++){
			titles.add(this.children[groupPosition][k]);
		}
	    GridTextAdapter adapter=new GridTextAdapter(context, titles);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		return layout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// getItemAtPosition comes from the tapped grid's own adapter, so the toast text is that
		// cell's string.
		Toast.makeText(context, "当前选中的是:"+adapterView.getItemAtPosition(i), Toast.LENGTH_SHORT).show();
	}

}
