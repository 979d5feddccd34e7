package app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.RealAutherInfoBean;

/**
 * List of verification steps. Each item supplies its own drawable resource, title and description.
 */
public final class RealAuthAdapter extends BaseQuickAdapter<RealAutherInfoBean, BaseViewHolder> {

    public RealAuthAdapter() {
        super(R.layout.adapter_real_auth_item);
    }

    @Override
    public void convert(BaseViewHolder holder, RealAutherInfoBean item) {

        holder.setImageResource(2131362222, item.getRes());
        holder.setText(2131362223, item.getTitle())
                .setText(2131362221, item.getContent());
    }
}
