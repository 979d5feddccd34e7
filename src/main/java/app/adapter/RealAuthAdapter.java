/*
 * Renders real-name verification info rows from a drawable resource id, a title and a content
 * text, with no conditional logic.
 */
package app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.RealAutherInfoBean;

public final class RealAuthAdapter extends BaseQuickAdapter<RealAutherInfoBean, BaseViewHolder> {

    public RealAuthAdapter() {
        super(R.layout.adapter_real_auth_item);
    }

    @Override
    public void convert(BaseViewHolder holder, RealAutherInfoBean item) {

        // getRes must return a valid drawable resource id, which is set directly with no image
        // loading.
        holder.setImageResource(R.id.item_real_img, item.getRes());
        holder.setText(R.id.item_real_title, item.getTitle())
                .setText(R.id.item_real_content, item.getContent());
    }
}
