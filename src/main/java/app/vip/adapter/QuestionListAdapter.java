/*
 * Binds QuestionListBean items into layout_question_list_item rows, each showing a numbered
 * subject and its answer text.
 */
package app.vip.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.QuestionListBean;

import app.ui.NoDataLayoutAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class QuestionListAdapter extends NoDataLayoutAdapter<QuestionListBean, BaseViewHolder> {

    public QuestionListAdapter() {
        super(R.layout.layout_question_list_item);
    }

    @Override
    public void convert(BaseViewHolder holder, QuestionListBean item) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Numbering is one-based from the layout position, so row 0 shows "1 . " before the
        // subject.
        holder.setText(R.id.tv_question, (holder.getLayoutPosition() + 1) + " . " + item.getSubject());
        // Appending "" turns a null content into the text "null".
        holder.setText(R.id.tv_answer, item.getContent() + "");
    }
}
