/*
 * Feeds DrainageBean items to a banner carousel, inflating one image view per page and loading
 * each item's guide background image URL into it. The corner radius is fixed at construction as a
 * dimension resource id. On each bind the image view, when present, gets horizontal padding, and
 * then plain or rounded loading is chosen.
 */
package app.trade.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbevo.commonbusiness.R;
import com.galbevo.trade.entity.DrainageBean;
import com.youth.banner.adapter.BannerAdapter;

import i.n.b.banner.BannerViewHolder;
import app.util.DimenUtils;
import app.util.ImageLoader;

import java.util.List;

public final class GuideBannerAdapter extends BannerAdapter<DrainageBean, BannerViewHolder> {

    /**
     * Dimension resource id, not pixels; it is resolved to pixels on each bind. It is public and
     * mutable, so a change affects pages bound after it.
     */
    public int radiusRes;

    public GuideBannerAdapter(List<DrainageBean> bannerDatas, int radiusRes) {
        super(bannerDatas);

        this.radiusRes = radiusRes;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_banner_img, parent, false);
        return new BannerViewHolder(view);
    }


    @Override
    public void onBindView(BannerViewHolder holder, DrainageBean data, int position, int size) {
        // dp_15 is resolved to pixels and applied to left and right only, insetting the image from
        // the banner edges.
        int padding = DimenUtils.getResources2().getDimensionPixelSize(R.dimen.dp_15);
        if (holder != null && holder.getBannerImage() != null) {
            holder.getBannerImage().setPadding(padding, 0, padding, 0);
        }
        // a radius resource of 0 means the image is loaded without rounded corners
        if (radiusRes == 0) {
            // A null item or holder is passed on as a null URL or target instead of returning
            // early.
            ImageLoader.loadImage(data != null ? data.getGuideBackImgUrl() : null, holder != null ? holder.getBannerImage() : null);
        } else {
            ImageLoader.loadRoundImage(data != null ? data.getGuideBackImgUrl() : null, holder != null ? holder.getBannerImage() : null, DimenUtils.getResources2().getDimensionPixelSize(radiusRes));
        }
    }
}
