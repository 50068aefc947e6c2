/*
 * Fills a fixed menu from the string array evenmore_function. Each title is paired by index with
 * an icon from drawable, and row 1 also shows the system version as extra text. The titles are
 * read once in the constructor, so the count follows that array's length. exit nulls both arrays
 * and notifies, so the count drops to 0 before the inflater and activity are released.
 */
package com.welsatro.yixing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;

public class MoreFunctionListAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	
	String[] functionName = null;
	/**
	 * getView indexes this with the same position as functionName, so the icon order follows the
	 * title order.
	 */
	int[] drawable = {R.drawable.fankui,R.drawable.genxin,R.drawable.fengxiang,R.drawable.liuliang,R.drawable.fwtk,R.drawable.about};
	public MainActivity activity;
	
	public MoreFunctionListAdapter(MainActivity mainActivity)
	{
		this.activity = mainActivity;
		functionName=this.activity.getResources().getStringArray(R.array.evenmore_function);
		mInflater = LayoutInflater.from(this.activity);
	}	

	@Override
	public int getCount() {
		return (functionName == null)? 0:functionName.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the title string at that position.
		return functionName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Holder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.evenmore_item, null);
			holder = new Holder();
			holder.tagname_tv = (TextView) convertView.findViewById(R.id.evenmore_tagname_tv);
			holder.tag_iv = (ImageView) convertView.findViewById(R.id.evenmore_tag_iv);
			holder.tagcontent_tv = (TextView) convertView.findViewById(R.id.evenmore_tagcontent_tv);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (Holder) convertView.getTag();
		}
		
		// the second row shows the current version
		if(position == 1)
		{
			// If the activity or its system info is missing, row 1 keeps whatever content text a
			// recycled view already had.
			if(activity != null && activity.m_systemInfo != null)
			{
				holder.tagcontent_tv.setText(activity.m_systemInfo.version);
			}
		}
		else
		{
			// Every other row clears the content text, so a recycled view that last showed row 1
			// does not keep the version.
			holder.tagcontent_tv.setText(null);
		}
		
		holder.tagname_tv.setText(functionName[position]);
		holder.tag_iv.setBackgroundResource(drawable[position]);
		
		return convertView;
	}
	
	class Holder
	{
		TextView tagname_tv;
		ImageView tag_iv;
		TextView tagcontent_tv;
	}
	
	public void exit()
	{
		functionName=null;
		notifyDataSetChanged();
		drawable=null;
		mInflater = null;
		activity = null;
	}
}
