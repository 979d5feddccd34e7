/*
 * Holds one banner item view for a RecyclerView and looks up its image view once at construction,
 * so binding code can reach it without repeated lookups.
 */
package i.n.b.banner;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbase.R;

/**
 * ViewHolder
 */
public final class BannerViewHolder extends RecyclerView.ViewHolder {
    public ImageView bannerImage;

    public final ImageView getBannerImage() {
        return this.bannerImage;
    }

    public BannerViewHolder(View itemView) {
        super(itemView);
        this.bannerImage = itemView.findViewById(R.id.bannerImg);
    }
}
