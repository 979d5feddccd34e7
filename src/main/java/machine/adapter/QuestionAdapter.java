/*
 * Shows help questions as list rows, each with its subject and answer content.
 */
package machine.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.machine.R;
import com.galbevo.melrevan.entity.QuestionListBean;

import org.jetbrains.annotations.NotNull;

import app.ui.NoDataLayoutAdapter;

/**
 * 问题列表适配器
 */

public final class QuestionAdapter extends NoDataLayoutAdapter<QuestionListBean, BaseViewHolder> {

    public QuestionAdapter() {
        super(R.layout.machine_rv_answer_question_item);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, QuestionListBean obj) {
        // The subject fills the question view and the content fills the answer view, both passed
        // through String.valueOf.
        holder.setText(R.id.tvQuestion, String.valueOf(obj.getSubject()));
        holder.setText(R.id.tvAnswer, String.valueOf(obj.getContent()));
    }
}
