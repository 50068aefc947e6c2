/*
 * Lists place names from earlier searches, one text row per GetPoiNameBean in historyList, for a
 * RouteActivity. Clicking a row writes its position into the activity's history_index and then
 * sends SELECT_HISTORY_POI_MSG to the activity's handler, which reads the index when it handles
 * the message. setHistoryList only stores the reference without notifying. exit drops the list and
 * notifies before releasing the inflater and activity.
 */
package com.welsatro.yixing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsatro.yixing.bean.GetPoiNameBean;
import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.ui.RouteActivity;

import java.util.LinkedList;

public class RouteHistorySearchPoiListAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private LinkedList<GetPoiNameBean> historyList;

	public RouteActivity activity;

	public RouteHistorySearchPoiListAdapter(RouteActivity activity)
	{
		this.activity = activity;
		mInflater = LayoutInflater.from(this.activity);
	}

	@Override
	public int getCount() 
	{
		return (historyList == null)? 0:historyList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Holder holder;
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.list_tv_item_layout,
					null);
			holder = new Holder();
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.list_tv_name_tv);
			convertView.setTag(holder);

			// The selector background is the same for every row, so it is set once at inflation
			// and recycled views keep it.
			convertView.setBackgroundResource(R.drawable.list_select_selector);
		} 
		else 
		{
			holder = (Holder) convertView.getTag();
		}

		GetPoiNameBean history = historyList
				.get(position);
		// An entry with a null name, or a null entry, leaves a recycled view's previous text, tag
		// and listener in place.
		if (history != null && history.mName != null) 
		{
			holder.name_tv.setText(history.mName);
			holder.name_tv.setTag(Integer.valueOf(position));

			convertView.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// Finds the holder through the row's tag and reads the position stored on
					// name_tv. The index therefore matches the entry this recycled row shows now,
					// and it is set before the message goes out.
					activity.history_index = (Integer) ((Holder) v.getTag()).name_tv
							.getTag();
					activity.handler
							.sendEmptyMessage(activity.SELECT_HISTORY_POI_MSG);
				}
			});
		}
		return convertView;
	}

	class Holder
	{
		TextView name_tv;
	}

	public void exit() 
	{
		historyList = null;
		notifyDataSetChanged();
		mInflater = null;
		activity = null;
	}

	public void setHistoryList(LinkedList<GetPoiNameBean> historyList) 
	{
		this.historyList = historyList;
	}
}
