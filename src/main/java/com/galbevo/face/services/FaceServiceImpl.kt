/*
 * FaceService implementation whose init only casts the context and stores nothing.
 */
package com.galbevo.face.services

import android.content.Context

import com.galbevo.commonbusiness.services.FaceService

import app.base.BaseActivity

class FaceServiceImpl : FaceService {

    override fun init(context: Context?) {
        // The cast throws unless context is a non-null BaseActivity, so callers must pass one.
        context as BaseActivity
    }

}
