/*
 * A bottom sheet with three rows (take photo, album, cancel) whose taps all go to one listener,
 * which tells them apart by view id. The layout is set at construction, and show() pins the window
 * to the bottom at full width.
 */
package app.ocr.capture

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.base.BaseActivity
import com.galbevo.commonbusiness.R

/**
 * 图片来源选择: take a photo, pick from the album, or cancel; the caller handles the taps.
 */
class ImageSourceDialog(activity: BaseActivity) : Dialog(activity, R.style.custom_dialog) {

    init {
        setContentView(R.layout.ocr_dialog_image_source)
    }

    fun hideCancelButton() {
        // GONE rather than INVISIBLE, so the cancel row takes no space.
        findViewById<View>(R.id.rl_cancel).visibility = View.GONE
    }

    fun setOnItemClickListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.rl_take_photo).setOnClickListener(listener)
        findViewById<View>(R.id.rl_album).setOnClickListener(listener)
        findViewById<View>(R.id.rl_cancel).setOnClickListener(listener)
    }

    override fun show() {
        super.show()
        window?.apply {
            setGravity(Gravity.BOTTOM)
            // Full width, height fitted to the rows.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
