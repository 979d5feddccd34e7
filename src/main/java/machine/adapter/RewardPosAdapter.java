/*
 * Lists reward terminals with the device type name, the serial number and the activation state.
 */
package machine.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.RewardPosInfo;

import org.jetbrains.annotations.NotNull;

import app.ui.NoDataLayoutAdapter;

public final class RewardPosAdapter extends NoDataLayoutAdapter<RewardPosInfo, BaseViewHolder> {

    public RewardPosAdapter() {
        super(R.layout.machine_item_machine_act);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, RewardPosInfo obj) {
        // Every item needs a device type, because its name is read without a null check.
        holder.setText(R.id.tvPosName, obj.getDeviceType().getName());
        holder.setText(R.id.tvSn, "SN号：" + obj.getSn());
        // Achieved items read as activated and keep the arrow. Unachieved items read as not
        // activated and hide it, so only achieved rows show the arrow.
        holder.setText(R.id.tvActiveStatus, obj.isAchieve() ? "激活" : "未激活");
        holder.setGone(R.id.ivArrow, !obj.isAchieve());
    }
}
