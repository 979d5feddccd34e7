/*
 * Binds a list of system messages to banner pages in a RecyclerView. Each page inflates the banner
 * layout, loads the message's background picture into the holder's image, and attaches a click
 * listener that routes by message type. The list is kept by reference, so callers who change it
 * must notify the adapter themselves.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.SysMsgBean;

import java.util.List;

import app.util.ImageLoader;
import i.n.b.banner.BannerViewHolder;

/**
 * banner 适配器
 */

public final class BannerAdapter2 extends RecyclerView.Adapter<BannerViewHolder> {

    /**
     * Shared with the caller, not copied. A null list would fail in getItemCount.
     */
    public List<SysMsgBean> messages;

    public BannerAdapter2(List<SysMsgBean> beanList) {
        this.messages = beanList;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {

        // RecyclerView only passes positions in the range 0 to getItemCount() - 1, so this lookup
        // stays in bounds.
        SysMsgBean mSysMsg = messages.get(position);

        ImageLoader.load(mSysMsg.getBgPicUrl(), holder.getBannerImage());

        // A new listener is made on every bind, so a recycled holder never keeps the previous
        // message's click target.
        holder.getBannerImage().setOnClickListener(new BannerClickListener(mSysMsg));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the view itself. The parent is
        // passed only so the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_banner, parent, false);

        return new BannerViewHolder(view);
    }
}
