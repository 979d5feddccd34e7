/*
 * Binds bank card entries into card views: each card gets one of four backgrounds and one of four
 * icons chosen by its position, plus the bank name and the last four characters of the card
 * number.
 */
package app.auth.ui.adapter

import android.widget.RelativeLayout
import app.ui.NoDataLayoutAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.auth.R
import com.galbevo.auth.entity.BankInfo

class BankCardAdapter : NoDataLayoutAdapter<BankInfo,BaseViewHolder>(R.layout.auth_item_bank_card){
    /**
     * Both lists are indexed with position % 4, so each must hold at least four entries, and cards
     * at positions 0 and 4 look the same.
     */
    var iconResIds: ArrayList<Int> = arrayListOf(
            R.drawable.auth_ic_bank_card_1,
            R.drawable.auth_ic_bank_card_2,
            R.drawable.auth_ic_bank_card_3,
            R.drawable.auth_ic_bank_card_4
    )
    var backgroundResIds: ArrayList<Int> = arrayListOf(
            R.drawable.auth_bank_card_bac1,
            R.drawable.auth_bank_card_bac2,
            R.drawable.auth_bank_card_bac3,
            R.drawable.auth_bank_card_bac4
    )

    override fun convert(holder: BaseViewHolder, item: BankInfo) {
        // Position 5 gives 5 % 4 = 1, which selects the second background; the icon below uses the
        // same index.
        holder.getView<RelativeLayout>(R.id.rlBankBg).setBackgroundResource( backgroundResIds[holder.bindingAdapterPosition%4])
        holder.setText(R.id.tvBankName,item.bank)
        // Only the last four digits of the card number are shown
        holder.setText(R.id.tvBankCardNo,item.cardNo.substring(item.cardNo.length-4,item.cardNo.length))
        holder.setImageResource(R.id.ivIcon,iconResIds[holder.bindingAdapterPosition%4])
    }
}
