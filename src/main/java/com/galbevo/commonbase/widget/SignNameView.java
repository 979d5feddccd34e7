/*
 * Lets the user draw a signature with a finger. A touch down starts a new subpath, moves and lifts
 * extend it with straight segments, and onDraw strokes the built-up Path with a round-capped
 * Paint. Paint and Path are created lazily through the shared suppliers. An optional hint TextView
 * is hidden when drawing starts and shown again by clear. The listener gets true when the path is
 * cleared and false when the first stroke starts on an empty path, so its argument tells whether
 * the path is empty.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbase.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SignNameView extends View {
    public final Lazy paint;
    public final Lazy path;
    public TextView textView;
    public Function1<? super Boolean, Unit> pathChangeListener;
    public float strokeWidth = 1;
    public int color = -16777216;

    private final Paint getMPaint() {
        return (Paint) paint.getValue();
    }

    private final Path getMPath() {
        return (Path) path.getValue();
    }

    public final boolean isPathEmpty() {
        return getMPath().isEmpty();
    }

    public final void initAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.SignNameView);
        // Stroke color and width come from the SignNameView attributes; the width is a dimension
        // in pixels and defaults to 1.
        color = typedArray.getColor(R.styleable.SignNameView_hc_paintColor, -16777216);
        strokeWidth = typedArray.getDimension(R.styleable.SignNameView_hc_paintWidth, 1.0f);
        getMPaint().setAntiAlias(true);
        getMPaint().setColor(color);
        getMPaint().setStrokeWidth(strokeWidth);
        getMPaint().setStyle(Paint.Style.STROKE);
        getMPaint().setStrokeCap(Paint.Cap.ROUND);
        getMPaint().setStrokeJoin(Paint.Join.ROUND);
        typedArray.recycle();
    }

    public SignNameView(Context context) {
        this(context, null);
    }

    public SignNameView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SignNameView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.paint = LazyKt.lazy(PaintSupplier.INSTANCE);
        this.path = LazyKt.lazy(PathSupplier.INSTANCE);
        initAttributes(attributeSet);
    }

    public final void clear() {
        TextView textView = this.textView;
        if (textView != null) {
            textView.setVisibility(VISIBLE);
        }
        Function1<? super Boolean, Unit> listener = this.pathChangeListener;
        if (listener != null) {
            listener.invoke(true);
        }
        // Resetting drops every subpath, so isPathEmpty becomes true and the next touch down
        // notifies the listener again.
        getMPath().reset();
        invalidate();
    }

    public final void addScaledPath(Path path, float scaleX, float scaleY) {
        Path mPath = getMPath();
        Matrix matrix = getMatrix();
        // setScale replaces the matrix contents with a pure scale, so the given path is scaled by
        // scaleX and scaleY about the origin before it is appended.
        matrix.setScale(scaleX, scaleY);
        mPath.addPath(path, matrix);
        invalidate();
    }

    /**
     * Returns the live Path that the view draws, not a copy.
     */
    public final Path getPath() {
        return getMPath();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null) {
            canvas.drawPath(getMPath(), getMPaint());
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Keeps parents such as scrolling containers from taking over the gesture in the middle of
        // a stroke.
        getParent().requestDisallowInterceptTouchEvent(true);
        int action = motionEvent.getActionMasked();
        // 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE; any other action, such as cancel
        // or a second pointer, is ignored.
        if (action != 0 && action != 1 && action != 2) {
            return false;
        }
        if (action == 0) {
            TextView textView = this.textView;
            if (textView != null) {
                textView.setVisibility(GONE);
            }
            if (isPathEmpty()) {
                Function1<? super Boolean, Unit> listener = this.pathChangeListener;
                if (listener != null) {
                    listener.invoke(false);
                }
            }
            getMPath().moveTo(x, y);
            return true;
        }

        getMPath().lineTo(x, y);
        invalidate();
        return true;
    }

    public final void setPathChangeListener(Function1<? super Boolean, Unit> onPathChange) {
        this.pathChangeListener = onPathChange;
    }

    public final void setTextView(TextView textView) {
        this.textView = textView;
    }
}
