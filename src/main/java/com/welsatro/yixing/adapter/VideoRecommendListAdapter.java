/*
 * Binds recommended monitoring points to cells. Each cell pairs the point at a position with the
 * numbered drawable at the same index in imgArr and shows the point's name, add and resolution
 * fields. setData only stores the list, so the caller must notify for a change to show. exit
 * clears the list it was given, nulls imgArr and notifies, so getCount returns 0 before the
 * inflater and activity are released.
 */
package com.welsatro.yixing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;

import java.util.LinkedList;

/**
 * Recommended videos, shown as up to imgArr.length (10) cells once data is set, each with
 * a fixed numbered image.
 */
public class VideoRecommendListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int[] imgArr = { R.drawable.n1, R.drawable.n2,R.drawable.n3, R.drawable.n4,
			R.drawable.n5, R.drawable.n6, R.drawable.n7, R.drawable.n8,
			R.drawable.n9, R.drawable.n10 };
	public MainActivity mainActivity;

	private LinkedList<MonitoryPointBean> videoList;
	/**
	 * Holds the point bound most recently, until exit clears it.
	 */
	MonitoryPointBean item;
	public VideoRecommendListAdapter(MainActivity activity) {
		this.mainActivity = activity;
		mInflater = LayoutInflater.from(this.mainActivity);
	}

	public void setData(LinkedList<MonitoryPointBean> videoList) {
		this.videoList = videoList;
	}

	@Override
	public int getCount() {
		// At most 10 rows, and no more than there are videos.
		return (imgArr == null || videoList == null) ? 0 : Math.min(imgArr.length, videoList.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable id for the position, not the video.
		return imgArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder viewHolder; // 自定义的一个内部类，用来封装数据
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_recommend_layout, null);
			viewHolder = new GridHolder();
			viewHolder.pic_iv = (ImageView) convertView.findViewById(R.id.list_recommend_tag_iv);
			viewHolder.name_tv = (TextView) convertView.findViewById(R.id.list_recommend_name_tv);
			viewHolder.address_tv = (TextView) convertView.findViewById(R.id.list_recommend_address_tv);
			viewHolder.type_tv = (TextView) convertView.findViewById(R.id.list_recommend_type_tv);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (GridHolder) convertView.getTag(); // 不为空时，重用convertView
		}

		// The image is chosen by position alone, so the first cell always shows n1, whichever
		// video comes first.
		viewHolder.pic_iv.setBackgroundResource(imgArr[position]);
		item = videoList.get(position);
    	// A null entry still gets its cell image, but a recycled cell keeps its previous texts.
    	if(item != null){
    		viewHolder.name_tv.setText(item.name);
    		viewHolder.address_tv.setText(item.add);
    		viewHolder.type_tv.setText(item.resolution);

    	}
		return convertView;
	}

	class GridHolder {
		ImageView pic_iv;
		TextView name_tv;
		TextView address_tv;
		TextView type_tv;
	}
	
	public void exit() {
		imgArr = null;
		// setData kept the caller's list by reference, so this empties the caller's list too.
		if(videoList != null){
			videoList.clear();
			videoList = null;
		}
		notifyDataSetChanged();
		mInflater = null;
		item = null;
		mainActivity = null;
	}
}
