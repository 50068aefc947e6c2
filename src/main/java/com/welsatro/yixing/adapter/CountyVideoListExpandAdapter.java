/*
 * Feeds an expandable list whose groups are the GeQuXianBean entries of the list and whose
 * children are each entry's videos, with one recycled row view per group and per monitoring point.
 * Data comes in through setData and goes out through clearData or exit, and each calls
 * notifyDataSetChanged so the list reads the counts again. Clicking a child's name or its button
 * stores that point in the activity's m_curMonPoint and then sends a message code to MAIN_HANDLER,
 * so the handler reads the point when it handles the message. onGroupExpanded uses the activity's
 * video_expand_lv to collapse the group expanded before.
 */
package com.welsatro.yixing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsatro.yixing.bean.GeQuXianBean;
import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;

import java.util.LinkedList;

public class CountyVideoListExpandAdapter extends BaseExpandableListAdapter
{
	private LayoutInflater mInflater;
	private LinkedList<GeQuXianBean> m_gequxian_list;
	private MainActivity activity;
	GeQuXianBean curCounty;
	/**
	 * Starts at 0. Expanding group 0 first leaves this value unchanged. Expanding any other group
	 * first calls collapseGroup on group 0, even if group 0 was never open.
	 */
	private int curExpandGroup = 0;
	
	public CountyVideoListExpandAdapter(MainActivity mainActivity)
	{
		this.activity = mainActivity;
		mInflater = LayoutInflater.from(this.activity);
	}
	
	@Override
	public int getGroupCount() {
		return (m_gequxian_list == null)? 0:m_gequxian_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group entry or a null videos list counts as zero children.
		GeQuXianBean quxian = m_gequxian_list.get(groupPosition);
		if(quxian != null && quxian.videos != null)
			return quxian.videos.size();
		
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (m_gequxian_list == null)? null:m_gequxian_list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		GeQuXianBean quxian = m_gequxian_list.get(groupPosition);
		if(quxian != null && quxian.videos != null)
			return quxian.videos.get(childPosition);
		
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, so child ids repeat across groups. Because hasStableIds returns
		// false, the list does not rely on them across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition)
	{
		super.onGroupExpanded(groupPosition);
		
		// keep only one group expanded at a time
		if(curExpandGroup != groupPosition && activity != null && activity.video_expand_lv != null)
		{
			activity.video_expand_lv.collapseGroup(curExpandGroup);
			curExpandGroup = groupPosition;
		}
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		// A new view has its child views looked up once and cached in its tag; a recycled view
		// reuses that holder. When the new entry or its name is null, a recycled row keeps the
		// previous group's text.
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.list_road_group_item, null);
			groupHolder = new GroupHolder();
			groupHolder.name_tv = (TextView) convertView.findViewById(R.id.list_road_group_name_tv);
			groupHolder.indicate_iv = (ImageView) convertView.findViewById(R.id.list_road_group_indicate_iv);
			convertView.setTag(groupHolder);
		} 
		else 
		{
			groupHolder = (GroupHolder) convertView.getTag();
		}
		
		// Overwritten by whichever group was drawn last, so it does not follow which group is
		// expanded.
		curCounty = m_gequxian_list.get(groupPosition);
		
		if(curCounty != null && curCounty.name != null)
		{
			groupHolder.name_tv.setText(curCounty.name);
		}
		
		if(isExpanded)
		{
			groupHolder.indicate_iv.setBackgroundResource(R.drawable.close);
		}
		else
		{
			groupHolder.indicate_iv.setBackgroundResource(R.drawable.open);
		}
		return convertView;
	}
	
	class GroupHolder
	{
		TextView name_tv;
		ImageView indicate_iv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) 
	{
		Holder holder;
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.list_point_item, null);
			holder = new Holder();
			holder.name_tv = (TextView) convertView.findViewById(R.id.list_point_name_tv);
			holder.collect_ib = (ImageButton) convertView.findViewById(R.id.list_point_collect_ib);
			holder.type_iv = (ImageView) convertView.findViewById(R.id.list_point_type_iv);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (Holder) convertView.getTag();
		}
		
		// Reads the group and its videos with no null checks, relying on getChildrenCount having
		// reported children for this group.
		MonitoryPointBean mon = m_gequxian_list.get(groupPosition).videos.get(childPosition);
		if(mon != null && mon.name != null)
		{
			holder.name_tv.setText(mon.name);
			
			// The point sits in the view's tag, so at click time the listener reads the point this
			// recycled view is bound to now.
			holder.collect_ib.setTag(mon);
			
			holder.collect_ib.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// m_curMonPoint is assigned before the message is sent, so the point is in
					// place when the handler processes it.
					activity.m_curMonPoint = (MonitoryPointBean) v.getTag();
	    			activity.MAIN_HANDLER.sendEmptyMessage(80016);
				}
			});
			
			holder.name_tv.setTag(mon);
			
			holder.name_tv.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					activity.m_curMonPoint = (MonitoryPointBean) v.getTag();
					activity.MAIN_HANDLER.sendEmptyMessage(80004);
				}
			});
			
			// An isonline of 1 gives an enabled row with the selector background. Any other value
			// disables the row and gives it the offline colour, though the click listeners above
			// stay attached.
			if(mon.isonline == 1)
			{
				convertView.setEnabled(true);
				convertView.setBackgroundResource(R.drawable.list_select_selector);
			}
			else
			{
				convertView.setEnabled(false);
				convertView.setBackgroundResource(R.color.disonline_bgcolor);
			}
		}
		
		return convertView;
	}
	
	class Holder
	{
		TextView name_tv;
		ImageButton collect_ib;
		ImageView type_iv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; interaction goes through the listeners on the name and the
		// button.
		return false;
	}
	
	public void setData(LinkedList<GeQuXianBean> list)
	{
		// Keeps the caller's list by reference, so clearData later empties that same list and its
		// beans.
		m_gequxian_list = list;
		notifyDataSetChanged();
	}
	
	public void clearData()
	{
		// The list is detached and the view notified before it is emptied, so the view never reads
		// a list while it is being cleared. Then each county loses its videos and name, and the
		// list itself is cleared.
		LinkedList<GeQuXianBean> refCountys = m_gequxian_list;
		m_gequxian_list = null;
		notifyDataSetChanged();
		
		if(refCountys != null)
		{
			for(GeQuXianBean county:refCountys)
			{
				if(county != null)
				{
					if(county.videos != null)
					{
						county.videos.clear();
						county.videos = null;
					}
					county.name = null;
				}
			}
			
			refCountys.clear();
		}
		
		curCounty = null;
	}
	
	public void exit()
	{
		// Unlike clearData, this drops the reference without emptying anything. The group count
		// becomes 0, so the list asks for no more rows that would need the inflater nulled below.
		m_gequxian_list = null;
		notifyDataSetChanged();
		curCounty = null;
		mInflater = null;
		activity = null;
	}
}
