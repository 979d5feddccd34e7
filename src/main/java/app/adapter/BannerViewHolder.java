/*
 * Holds the one image view of a banner page, found once by id so that binding doesn't repeat the
 * lookup.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.melrevan.R;

public final class BannerViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image;

    final public ImageView getImage() {
        return this.image;
    }

    public BannerViewHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(R.id.ivImg);
        // The cast assumes ivImg in the layout is an ImageView.
        this.image = (ImageView) findViewById;
    }
}
