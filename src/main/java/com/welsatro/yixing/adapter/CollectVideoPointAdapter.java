/*
 * Fills grid_city_item cells for MainActivity with saved monitoring points. Each cell shows the
 * point's name and a picture decoded at reduced size from a file under
 * SystemSettingUtil.collect_filepath, or the myroad_def drawable when the point has no image path.
 * A tap on the picture stores the cell's position in the activity's collect_video_index and sends
 * message 80009 to MAIN_HANDLER. One Options object, made in the constructor, is shared by every
 * decode. exit notifies with an empty list and drops the options, inflater and activity.
 */
package com.welsatro.yixing.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.util.SystemSettingUtil;

import java.util.LinkedList;

/**
 * 收藏视频点
 *
 */
public class CollectVideoPointAdapter extends BaseAdapter {
    public MainActivity activity;

    private LayoutInflater mInflater;
    BitmapFactory.Options options;
    LinkedList<MonitoryPointBean> videoList;

    public CollectVideoPointAdapter(MainActivity act) {
        activity = act;
        mInflater = LayoutInflater.from(activity);
        options = new BitmapFactory.Options();
        // A sample size of 2 halves each side, so a 640x480 file decodes to 320x240, a quarter of
        // the pixels.
        options.inSampleSize = 2;

    }

    public void setVideoList(LinkedList<MonitoryPointBean> videoList) {
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        // A null list reads as zero cells.
        return videoList == null ? 0 : videoList.size();
    }

    public Object getItem(int position) {
        return videoList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_city_item, null);
            holder = new GridHolder();
            holder.pic_iv = (ImageView) convertView
                    .findViewById(R.id.grid_city_pic_iv);
            holder.name_tv = (TextView) convertView
                    .findViewById(R.id.grid_city_name_tv);
            holder.videocount_tv = (TextView) convertView
                    .findViewById(R.id.grid_city_videocount_tv);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        // The count label is hidden on every bind, including recycled cells.
        holder.videocount_tv.setVisibility(View.GONE);
        MonitoryPointBean mon = videoList.get(position);
        // A null bean or name leaves the recycled cell unchanged.
        if (mon != null && mon.name != null) {
            // With no image path the row shows the layout's default picture.
            if (mon.imagepath != null && mon.imagepath.length() > 0) {
                // Decoded synchronously on each bind; if the file is missing or cannot be decoded,
                // decodeFile returns null and the picture is cleared.
                Bitmap bitmap = BitmapFactory.decodeFile(
                        SystemSettingUtil.collect_filepath + "/" + mon.imagepath, options);

                holder.pic_iv.setImageBitmap(bitmap);

            } else {
                holder.pic_iv.setImageResource(R.drawable.myroad_def);
            }
            holder.name_tv.setText(mon.name);
            // The position is rewritten on each bind so the tap handler reads the cell's current
            // index.
            holder.pic_iv.setTag(position);
            holder.pic_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index has to be stored before the message is sent, because the handler
                    // is then told to act on it.
                    activity.collect_video_index = (Integer) v.getTag();
                    activity.MAIN_HANDLER
                            .sendEmptyMessage(80009);
                }
            });
        }
        return convertView;
    }

    public void exit() {
        // Options is nulled first, so getView must not run after exit.
        options = null;
        videoList = null;
        this.notifyDataSetChanged();
        mInflater = null;
        activity = null;
    }

    class GridHolder {
        ImageView pic_iv;

        TextView name_tv;

        TextView videocount_tv;

    }
}
