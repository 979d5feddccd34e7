/*
 * Binds coupon-collection records into list rows showing the coupon day value, the coupon name,
 * the collection date and the validity range.
 */
package machine.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.CollectionRecord;

import org.jetbrains.annotations.NotNull;

import app.ui.NoDataLayoutAdapter;

import app.util.DateUtils;

/**
 * 优惠券领取记录适配器
 */

public final class CollectionRecordAdapter extends NoDataLayoutAdapter<CollectionRecord, BaseViewHolder> {

    public CollectionRecordAdapter() {
        // Row layout resource inflated for every record.
        super(R.layout.machine_rv_collection_record_item);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, CollectionRecord obj) {
        // Each timestamp is parsed as yyyyMMddHHmmss and shown as yyyy.MM.dd, which keeps only
        // year, month and day joined by dots. The validity range joins the start and end dates
        // with " - ".
        holder.setText(R.id.itemRecordDay, obj.getCouponDay())
                .setText(R.id.itemRecordTitle, obj.getCouponName())
                .setText(R.id.itemRecordDate, "领券日期：" + DateUtils.convertDateFormat(obj.getReceiveTime(),"yyyyMMddHHmmss","yyyy.MM.dd"))
                .setText(R.id.itemRecordTimes, "生效期限：" + DateUtils.convertDateFormat(obj.getCouponStartTime(),"yyyyMMddHHmmss","yyyy.MM.dd") + " - "+ DateUtils.convertDateFormat(obj.getCouponEndTime(),"yyyyMMddHHmmss","yyyy.MM.dd"));
    }
}
