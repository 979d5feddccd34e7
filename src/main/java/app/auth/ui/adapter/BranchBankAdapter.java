/*
 * Quick-adapter list of BranchBankInfo rows, each showing the bank's full name in tvContent of the
 * auth_item_branch_bank layout.
 */
package app.auth.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.auth.R;
import com.galbevo.commonbusiness.entity.BranchBankInfo;

public final class BranchBankAdapter extends BaseQuickAdapter<BranchBankInfo, BaseViewHolder> {
    public BranchBankAdapter() {
        // No initial data; items are set later.
        super(R.layout.auth_item_branch_bank, null);
    }

    @Override
    public void convert(BaseViewHolder holder, BranchBankInfo item) {
        // Only zbankFullName is shown; other BranchBankInfo fields stay off screen.
        holder.setText(R.id.tvContent, item.getZbankFullName());
    }
}
