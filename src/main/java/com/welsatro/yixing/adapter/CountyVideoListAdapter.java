/*
 * Lists monitoring points for MainActivity, each row with a name and a collect button, and greys
 * out points that are not online. Both click paths recover the row position from a view tag, store
 * it in video_all_select_index together with the matching bean in m_curMonPoint, and then send a
 * message to MAIN_HANDLER: 80016 from the collect button and 80004 from the row. Rows reuse a
 * Holder from the view's tag; setPoints swaps the list without notifying, and exit clears it and
 * notifies.
 */
package com.welsatro.yixing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;

import java.util.LinkedList;

public class CountyVideoListAdapter extends BaseAdapter {
    /**
     * The click handlers read this list at click time, so an index is resolved against whatever
     * list is current then.
     */
    public LinkedList<MonitoryPointBean> points;
    private LayoutInflater mInflater;
    private MainActivity activity;

    public CountyVideoListAdapter(MainActivity act) {
        activity = act;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return points == null ? 0 : points.size();
    }

    public Object getItem(int position) {
        return points.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_point_item, null);
            holder = new Holder();
            holder.name_tv = (TextView) convertView
                    .findViewById(R.id.list_point_name_tv);
            holder.collect_ib = (ImageButton) convertView
                    .findViewById(R.id.list_point_collect_ib);
            holder.type_iv = (ImageView) convertView
                    .findViewById(R.id.list_point_type_iv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MonitoryPointBean mon = points.get(position);
        // A null bean or name leaves the recycled row as it was, including its listeners and
        // enabled state.
        if (mon != null && mon.name != null) {
            holder.name_tv.setText(mon.name);

            // The position is rewritten on each bind so the button reports the current row.
            holder.collect_ib.setTag(position);
            holder.collect_ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.video_all_select_index = (Integer) v.getTag();
                    activity.m_curMonPoint = points
                            .get(activity.video_all_select_index);
                    activity.MAIN_HANDLER
                            .sendEmptyMessage(80016);
                }
            });

            // The row's own tag holds the Holder, so the position is kept on the name view and
            // reached through it.
            holder.name_tv.setTag(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the row view here; its tag is the Holder, and the Holder's name_tv tag
                    // is the Integer position.
                    activity.video_all_select_index = (Integer) ((Holder) v
                            .getTag()).name_tv.getTag();
                    activity.m_curMonPoint = points
                            .get(activity.video_all_select_index);
                    activity.MAIN_HANDLER
                            .sendEmptyMessage(80004);
                }
            });
            // Only isonline == 1 counts as online; any other value disables the row.
            if (mon.isonline == 1){
                convertView.setEnabled(true);
                convertView.setBackgroundResource(R.drawable.list_select_selector);
            }
            else {
                // A disabled row does not deliver clicks, so 80004 is sent only for online points;
                // the collect button is a separate child and stays enabled.
                convertView.setEnabled(false);
                convertView.setBackgroundResource(R.color.disonline_bgcolor);
            }
        }
        return convertView;
    }

    public void setPoints(LinkedList<MonitoryPointBean> points) {
        this.points = points;
    }

    public void exit() {
        // Notify after nulling so the list shows no rows before the inflater and activity are
        // released.
        points = null;
        this.notifyDataSetChanged();
        mInflater = null;
        activity = null;
    }

    /**
     * Caches each row's child views; type_iv is looked up but not set in getView.
     */
    class Holder {
        TextView name_tv;

        ImageView type_iv;

        ImageButton collect_ib;
    }
}
