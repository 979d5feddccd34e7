/*
 * Shows a short toast when a MediaRecorder reports that its maximum duration or its maximum file
 * size was reached; any other info code is ignored.
 */
package com.galbevo.machine.ui

import android.media.MediaRecorder
import app.util.ToastUtils

object RecordInfoListener : MediaRecorder.OnInfoListener {
    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        when (what) {
            MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED -> {
                ToastUtils.showShort("认证超时")

            }
            MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED -> {
                ToastUtils.showShort("认证视频过大，请重新认证")
            }
        }

    }
}
