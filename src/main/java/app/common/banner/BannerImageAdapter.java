/*
 * Binds StaticCommonBean items to banner pages, each inflated from common_banner_img, and loads
 * each item's resource key into the holder's banner image. The imageMode value chosen at
 * construction decides on each bind between a plain load and a rounded load whose size comes from
 * the dimen resource that imageMode names.
 */
package app.common.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbevo.commonbusiness.R;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.youth.banner.adapter.BannerAdapter;

import i.n.b.banner.BannerViewHolder;
import app.util.DimenUtils;
import app.util.ImageLoader;

import java.util.List;

/**
 * 轮播图片Adapter
 */
public final class BannerImageAdapter extends BannerAdapter<StaticCommonBean, BannerViewHolder> {
    public BannerImageAdapter(List<StaticCommonBean> bannerDatas, int imageMode) {
        super(bannerDatas);
        this.imageMode = imageMode;
    }

    @Override
    public void onBindView(BannerViewHolder holder, StaticCommonBean data, int position, int size) {
        // A null data or holder is not skipped; ImageLoader receives a null key or a null view
        // instead.
        if (this.imageMode == 0) {
            ImageLoader.loadImage(data != null ? data.getResKey() : null, holder != null ? holder.getBannerImage() : null);
        } else {
            ImageLoader.loadRoundImage(data != null ? data.getResKey() : null, holder != null ? holder.getBannerImage() : null, DimenUtils.getResources2().getDimensionPixelSize(this.imageMode));

        }
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the banner's list adds the page view to the parent itself.
        View bannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_banner_img, parent, false);
        return new BannerViewHolder(bannerView);
    }

    /**
     * 为0时直接加载图片，否则作为dimen资源id，取其像素值传给图片加载
     */
    public int imageMode;

}
