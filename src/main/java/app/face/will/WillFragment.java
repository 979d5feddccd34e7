/*
 * Runs a timed page where the user reads a text aloud or nods, while audio and optionally video
 * are recorded. onCreate copies settings from willParam into fields, sizes videoConfig and picks
 * an audio route based on whether a headset is connected. onCreateView starts a 3-2-1 countdown:
 * ctdTask runs on a timer thread and posts to uiHandler, and an AudioStartTimer runs alongside it.
 * During reading, speedTask posts to scrollHandler on every step; scrollHandler highlights one
 * more character, captures the screen once at screenshotCount and scrolls lines that do not fit.
 * startAudioRecord, startVideoRecord and stopVideoRecord drive recordController, and
 * stopVideoRecord reports success through callback; onStop cancels every timer and restores the
 * audio route, so willParam and callback must be set before the fragment is created.
 */
package app.face.will;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.cloud.huiyansdkface.facelivesdk.R;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.config.WbWillUiTips;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.ui.widget.WaveView;

import app.asr.AsrRequester;
import app.task.BitmapUtil;
import app.task.CallableTask;
import app.task.TaskExecutor;
import app.volume.VolumeObserver;
import app.will.audio.AudioPlayer;
import app.will.audio.EncodeStartTask;
import app.will.audio.StopWorkTask;
import app.will.audio.VideoAudioRecorder;
import app.will.audio.VideoEncodeTask;
import app.will.audio.VolumeDetector;
import app.will.video.AudioEncoder;
import app.will.video.EncoderHook;
import app.will.video.VideoConfig;
import app.will.video.VideoEncoder;
import app.will.video.WavHeaderWriter;
import facesdk.core.model.ActionDetector;

import sdk.base.log.AppLogger;
import sdk.base.thread.ThreadUtils;
import sdk.core.api.AudioOptions;
import sdk.core.api.BitmapScreenshotTask;
import sdk.core.api.ErrorInfo;
import sdk.core.api.FaceView;
import sdk.core.api.WillCallback;
import sdk.core.api.WillOptions;
import sdk.core.api.WillParam;
import sdk.core.util.Analytics;
import sdk.core.util.CountDownTimer;
import sdk.core.util.NamedThreadFactory;
import sdk.core.util.TaskTimer;
import sdk.net.CancelableTask;

import java.io.File;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 意愿点头页
 */
public class WillFragment extends Fragment implements AudioEncoder, VolumeObserver.VolumeListener {
    private static final String TAG = "FaceWillFragment";
    public Context context;
    public LinearLayout textContainer;
    public TextView expressText;
    public RelativeLayout countDownLayout;
    public TextView countDownText;
    public RelativeLayout audioLayout;
    public ImageView playingIcon;
    public WaveView waveView;
    public ProgressBar answerProgress;
    public ProgressBar asrProgress;
    /**
     * Speech-recognition requester; onStop marks it canceled and cancels its pending asrCall so no
     * result arrives after the page stops.
     */
    public AsrRequester audioGuard;
    public FaceView faceView;
    /**
     * Supplies the tip text that onCreate passes to faceView: a read prompt for type "3",
     * otherwise a play-in-frame prompt.
     */
    public WbWillUiTips uiTips = new WbWillUiTips();

    //bitmap processing
    public Bitmap backgroundBitmap;
    /**
     * Starts true and is overwritten from willParam in onCreate; when false, scrollHandler logs
     * and skips the capture at screenshotCount.
     */
    public boolean screenshotEnabled = true;
    /**
     * Set true just before the drawing-cache capture is submitted to executor on devices below API
     * 26.
     */
    public boolean screenshotPending;
    /**
     * Camera preview frame that composeBitmap draws at (offsetX, offsetY); while it is null
     * composeBitmap returns without composing.
     */
    public Bitmap previewBitmap;
    /**
     * Guard for composeBitmap: once set, later calls return immediately.
     */
    public boolean composing;
    /**
     * Base64 text of the composed circle image, passed as the last argument of callback.onSuccess
     * in stopVideoRecord; stays null if composeBitmap never ran to the end.
     */
    public String composedImage;

    //count down
    public int tickCount = 0;
    /**
     * AudioStartTimer started in onCreateView with a 3500 ms duration and a 3000 ms interval, so
     * it runs next to the 3-2-1 countdown; onStop cancels it.
     */
    public CountDownTimer answerCountDown;
    /**
     * onStop cancels this if it is running; the scroll animation in scrollHandler is a separate
     * local variable and is not stored here.
     */
    public ValueAnimator animator;

    // text control
    public int charsShown = 0;
    /**
     * Character index at which the next line scroll fires; updateMoveCount sets it to
     * lineStarts[currentLine].
     */
    public int moveCount;
    /**
     * scrollY value that scrollHandler applies to expressText right after each highlighted
     * setText.
     */
    public int scrollOffset;
    /**
     * Set true by startTextScroll and written directly through setScrolling.
     */
    public boolean scrolling;
    /**
     * True when onCreate found a headset output and forced the speakerphone on; onStop checks it
     * to switch the speakerphone off and return to MODE_NORMAL.
     */
    public boolean speakerOnByUs;
    public boolean recordingStarted;

    //callback
    public WillCallback callback;

    //upload
    public CountDownTimer uploadTimer;
    /**
     * ActTimeoutTimer created by startWillDetect; kept here so onStop can cancel it.
     */
    public CountDownTimer stopCountDown;

    /**
     * Must be assigned before onCreate runs: onCreate reads every setting from it, and when it is
     * null it only logs, leaving the fields at their defaults.
     */
    public WillParam willParam;
    /**
     * "3" selects reading mode (audio forced on, no willAudio needed, tick period taken from
     * speechRate); "2" enables the nod handling in startAnswerCountdown.
     */
    public String willType;
    public String willText;
    public String willAudio;
    /**
     * Sent as a string in the second argument of onSuccess, and compared with confirmTarget when a
     * confirm nod (nodMode 1) times out.
     */
    public int confirmCount;
    public int confirmTarget;
    /**
     * Number of extra attempts allowed for the first nod (nodMode 0) before error 41107 is
     * reported.
     */
    public int nodRetry;
    /**
     * Duration of the ActTimeoutTimer in startWillDetect, and the duration used when the nod
     * countdown restarts itself.
     */
    public long answerTimeout;
    public long recordDuration;
    public long answerTimeLimit;
    public float volumeThreshold;
    public float speedRatio;
    public float speechRate;
    /**
     * Number of highlighted characters at which the screen is captured: (int)(speedRatio * text
     * length), for example 0.5 * 20 characters = 10.
     */
    public int screenshotCount;
    public float volumeMin;
    public double volumeDb;
    public float timeoutScale;
    public int nodLimit;
    /**
     * Total reading time that startTextScroll divides by the text length to get the per-character
     * tick period for types other than "3".
     */
    public int totalTime;
    public int videoWidth;
    public int videoHeight;
    public int frameRate;
    public int bitrate;
    /**
     * Bitrate per pixel; onCreate uses it when positive and falls back to 2.1 otherwise.
     */
    public float scale;
    public boolean audioEnabled;
    public boolean videoEnabled;
    /**
     * Tracks volume changes and owns the AudioManager used to switch the audio route; onResume
     * registers its receiver and onPause unregisters it.
     */
    public VolumeObserver volumeObserver;
    public AudioOptions audioOptions;
    /**
     * onStop calls stopPlay on it so playback ends with the page.
     */
    public AudioPlayer frameCollector = new AudioPlayer();
    public VideoConfig videoConfig = new VideoConfig();
    public BitmapScreenshotTask faceListener;

    /**
     * Runs ctdTask; created once in onCreateView and cancelled in onStop.
     */
    public TaskTimer ctdTimer;
    /**
     * Single answer countdown that ticks every 10 ms; while it is non-null startAnswerCountdown
     * does nothing, so a restart must first cancel it and set it to null.
     */
    public CountDownTimer nodTimer;
    /**
     * Runs speedTask at the per-character period; it is cancelled once the whole text is
     * highlighted, or in onStop.
     */
    public TaskTimer scrollTimer;


    /**
     * One worker thread for the drawing-cache screenshot task used below API 26; onDestroy shuts
     * it down.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1, new NamedThreadFactory("wbcfWillBmp"));


    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment and updates views from ctdTask's timer thread.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int arg1 = msg.arg1;
                // arg1 3 is the first tick: it reveals the countdown layout and shows "3"; later
                // ticks only replace the digit.
                if (arg1 == 3) {
                    // A single-line prompt leaves room for a larger 36dp digit.
                    if (expressText.getLineCount() == 1) {
                        countDownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                    }
                    countDownLayout.setVisibility(View.VISIBLE);
                    countDownText.setText("3");
                } else {
                    countDownText.setText(String.valueOf(arg1));
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the TaskTimer thread and never touches views; it maps tickCount 0, 1, 2 to the
     * digits 3, 2, 1 and hands them to uiHandler.
     */
    public TimerTask ctdTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            if (tickCount == 0) {
                message.arg1 = 3;
            } else if (tickCount == 1) {
                message.arg1 = 2;
            } else if (tickCount == 2) {
                message.arg1 = 1;
            }
            uiHandler.sendMessage(message);
            tickCount++;
        }
    };

    /**
     * Only posts message 2; all highlighting, measuring and scrolling happens in scrollHandler on
     * the main thread.
     */
    public TimerTask speedTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            scrollHandler.sendMessage(message);
        }
    };

    // scroll control
    public int[] lineStarts;
    /**
     * Pixel height of each text line, taken from getLineBounds on the first tick and used as the
     * scroll distance for that line.
     */
    public int[] lineHeights;
    /**
     * Index of the next line that has to be scrolled into view.
     */
    public int currentLine = 0;
    /**
     * Running sum of the scrolled line heights; it is the absolute scrollY target of each
     * animation.
     */
    public int moveHeight;
    /**
     * Lines still hidden below the visible area; every scroll decrements it, and at 0 scrolling
     * ends.
     */
    public int remainingScrollLines;

    /**
     * Counts scroll animations; it is only logged.
     */
    public int scrollCount;

    /**
     * Highlights one more character per tick, takes the screenshot at the configured character
     * and scrolls the text line by line when it does not fit.
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The timer can keep posting after the fragment is detached, and getResources on a
            // detached fragment throws IllegalStateException, so the tick is dropped here.
            if (!WillFragment.this.isAdded()) {
                AppLogger.warn(TAG, "kalaOkHandler willFragemnt not added()!");
                return;
            }
            if (msg.what == 2) {
                int i = WillFragment.this.charsShown;
                int i2 = WillFragment.this.screenshotCount;
                // The check runs before charsShown is incremented, so with screenshotCount 10 the
                // capture happens on the tick where 10 characters are already highlighted.
                if (i == i2) {
                    AppLogger.debug(WillFragment.TAG, "time to screenshot");
                    if (screenshotEnabled) {
                        if (!WillFragment.this.isAdded() || WillFragment.this.getActivity() == null) {
                            AppLogger.warn(WillFragment.TAG, "screenshotView willFragemnt not added() or is null!");
                        } else {
                            AppLogger.debug(WillFragment.TAG, "screenshotView");
                            View view = WillFragment.this.getActivity().getWindow().getDecorView();
                            // PixelCopy exists from API 26; it copies the window asynchronously
                            // into newBmp and reports to PixelCopyListener. Older devices fall
                            // back to a drawing-cache capture on executor.
                            if (Build.VERSION.SDK_INT >= 26) {
                                AppLogger.debug(WillFragment.TAG, "use pixelCopy");
                                if (view == null) {
                                    AppLogger.warn(WillFragment.TAG, "pixelCopyScreenshot view is null!");
                                } else if (Build.VERSION.SDK_INT >= 26) {
                                    // The target bitmap is sized to the decor view, so the capture
                                    // covers the whole window.
                                    Bitmap newBmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                                    AppLogger.debug(WillFragment.TAG, "bitmap size:" + view.getWidth() + "," + view.getHeight());
                                    try {
                                        // The Handler created here is bound to the main looper, so
                                        // the PixelCopy result arrives on the UI thread.
                                        PixelCopy.request(WillFragment.this.getActivity().getWindow(), newBmp,
                                                new PixelCopyListener(WillFragment.this, newBmp, view), new Handler());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppLogger.error(WillFragment.TAG, "PixelCopy FAILED!" + e.toString());
                                    }

                                }
                            } else {
                                AppLogger.debug(WillFragment.TAG, "use self screenshot");
                                AppLogger.debug(WillFragment.TAG, "bitmapScreenshot");
                                screenshotPending = true;
                                executor.submit(new DrawingCacheTask(WillFragment.this, view));
                            }
                        }
                    } else {
                        AppLogger.warn(WillFragment.TAG, "no need screenshot!");
                    }
                }
                WillFragment.this.charsShown++;

                // The layout is measured only on the first tick, when the text is already laid out
                // with its final line breaks.
                if (WillFragment.this.charsShown == 1) {
                    int tvLines = WillFragment.this.expressText.getLineCount();
                    int tvH = WillFragment.this.expressText.getHeight();
                    Paint pt = new Paint();
                    // The 16dp paint is used only to get the font metrics for the partial-line
                    // test below.
                    pt.setTextSize(BitmapUtil.dpToPx(WillFragment.this.getActivity(), 16.0f));
                    Paint.FontMetrics fm = pt.getFontMetrics();
                    AppLogger.debug(WillFragment.TAG, "calTextAutoMoveParams font metrics:" + fm.top + "," + fm.bottom + "," +
                            fm.ascent + "," + fm.descent + "," + fm.leading + ",height1:" + (fm.top - fm.bottom) +
                            ",height2:" + (fm.descent - fm.ascent));

                    Layout layout = WillFragment.this.expressText.getLayout();
                    int completeShowLine = 0; // lines shown completely
                    int totalH = 0;
                    Rect bounds = new Rect();
                    WillFragment.this.lineStarts = new int[layout.getLineCount()];
                    WillFragment.this.lineHeights = new int[layout.getLineCount()];
                    for (int i3 = 0; i3 < layout.getLineCount(); i3++) {
                        int lineStart = layout.getLineStart(i3);
                        int lineEnd = layout.getLineEnd(i3);
                        WillFragment.this.lineStarts[i3] = lineStart;
                        layout.getLineBounds(i3, bounds);
                        WillFragment.this.lineHeights[i3] = bounds.height();
                        // When there are at least two lines, the last line takes the height of the
                        // line before it instead of its own bounds.
                        if (i3 == layout.getLineCount() - 1 && i3 - 1 >= 0) {
                            int[] iArr = WillFragment.this.lineHeights;
                            iArr[i3] = iArr[i3 - 1];
                        }
                        // remH is the height still free for this line before its own height is
                        // added.
                        int remH = tvH - totalH;
                        totalH += bounds.height();
                        // A line that crosses the bottom edge counts as fully shown only if the
                        // free height exceeds (descent - ascent) - descent/2. Example: ascent -15
                        // and descent 4 give 19 - 2 = 17, so 18px free counts and 16px does not.
                        if (totalH >= tvH) {
                            // 显示的是否是完整的一行，剩余高度>descent-ascent-descent/2
                            double halfDescent = fm.descent / 2.0f;
                            double d = (fm.descent - fm.ascent) - halfDescent;
                            AppLogger.debug(WillFragment.TAG, "calTextAutoMoveParams remainH:" + remH + "," + halfDescent + "," + d);
                            if (remH > d) {
                                // full show
                                completeShowLine++;
                            }
                        } else {
                            completeShowLine++;
                        }
                        AppLogger.debug(WillFragment.TAG, "calTextAutoMoveParams  line" + i3 + " text info: (" +
                                lineStart + "," + lineEnd + ")" + WillFragment.this.expressText.getText().subSequence(lineStart, lineEnd) +
                                ",lineWidth:" + layout.getLineWidth(i3));
                        AppLogger.debug(WillFragment.TAG, "calTextAutoMoveParams  line" + i3 + " font info:d-a:" +
                                (layout.getLineDescent(i3) - layout.getLineAscent(i3)) + ",b-t:"
                                + (layout.getLineBottom(i3) - layout.getLineTop(i3)) + ",bounds=" + bounds);
                    }
                    AppLogger.debug(WillFragment.TAG, "calTextAutoMoveParams tv lines=" + tvLines + ",tvH=" + tvH + ",completeShowLine=" + completeShowLine);
                    // judge if need to move force
                    if (tvLines == completeShowLine) {
                        AppLogger.debug(WillFragment.TAG, "calTextAutoMoveParams no need auto move");
                        WillFragment.this.remainingScrollLines = 0;
                    } else if (tvLines > completeShowLine) {
                        AppLogger.debug(WillFragment.TAG, "calTextAutoMoveParams check if need auto move");
                        WillFragment.this.remainingScrollLines = tvLines - completeShowLine;
                        AppLogger.debug(WillFragment.TAG, "calTextAutoMoveParams need auto move：" + WillFragment.this.remainingScrollLines);
                        // The first line to scroll is the first one that is not fully visible; its
                        // start index becomes moveCount, so it scrolls in when the highlight
                        // reaches its first character.
                        WillFragment.this.currentLine = completeShowLine;
                        WillFragment.this.updateMoveCount();
                    }
                }
                // Example: line starts 0, 12, 24 with two lines fully shown gives currentLine 2
                // and moveCount 24; at charsShown 24 the text scrolls by lineHeights[2], and
                // currentLine 3 is then past the end, so updateMoveCount leaves moveCount at 24.
                if (WillFragment.this.charsShown == WillFragment.this.moveCount) {
                    AppLogger.info(WillFragment.TAG, "needScroll，scroll lines=" + WillFragment.this.remainingScrollLines + ",moveCount:" + WillFragment.this.moveCount);
                    if (WillFragment.this.remainingScrollLines == 0) {
                        AppLogger.info(WillFragment.TAG, "scroll end");
                    } else {
                        WillFragment.this.scrollCount++;
                        // moveHeight adds up the scrolled heights because ObjectAnimator on
                        // "scrollY" animates to an absolute position, not a relative one.
                        WillFragment.this.moveHeight += WillFragment.this.lineHeights[WillFragment.this.currentLine];
                        AppLogger.debug(WillFragment.TAG, "moveH=" + WillFragment.this.moveHeight);
                        final ObjectAnimator animator = ObjectAnimator.ofInt(WillFragment.this.expressText, "scrollY", WillFragment.this.moveHeight);
                        animator.setDuration(500);
                        animator.addListener(new ScrollAnimatorListener(WillFragment.this));
                        animator.start();
                        WillFragment.this.remainingScrollLines--;
                        WillFragment.this.currentLine++;
                        WillFragment.this.updateMoveCount();
                        AppLogger.debug(WillFragment.TAG, "next:" + WillFragment.this.moveCount + ";scrollCount:" + WillFragment.this.scrollCount + ",needScroll=" + WillFragment.this.remainingScrollLines);
                    }
                }
                // The timer stops one tick after the last character is highlighted (charsShown =
                // length + 1), so a text of n characters takes n + 1 ticks.
                if (WillFragment.this.charsShown > WillFragment.this.willText.length()) {
                    AppLogger.info(WillFragment.TAG, "kalaOk finished!");
                    if (WillFragment.this.scrollTimer != null) {
                        WillFragment.this.scrollTimer.cancel();
                        WillFragment.this.scrollTimer = null;
                    }
                } else if (!WillFragment.this.isAdded()) {
                    AppLogger.warn(TAG, "drawKalaOkText willFragemnt not added()!");
                } else {
                    // Characters 0 to charsShown are made bold and recolored; the rest keep the
                    // default style.
                    SpannableString ss = new SpannableString(willText);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.wbcf_will_express_text_changed));
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, charsShown, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    ss.setSpan(colorSpan, 0, charsShown, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    expressText.setText(ss);
                    // Applied right after setText so the highlighted text stays at the current
                    // scroll position.
                    WillFragment.this.expressText.setScrollY(WillFragment.this.scrollOffset);
                }
            }
        }
    };
    /**
     * Pixel offset at which composeBitmap draws the preview inside the background-sized canvas;
     * offsetY is the vertical counterpart.
     */
    public float offsetX;
    public float offsetY;
    /**
     * textTopPad and fontScale together give the center and radius of the circle in composeBitmap.
     */
    public float textTopPad;
    public float fontScale;
    public int ctdSeconds;
    public int nodDelay;

    /**
     * Number of first-nod retries used so far; it is compared with nodRetry when the countdown
     * finishes.
     */
    public int nodCurrent;
    /**
     * Holds the encoders, detector and flags for the audio and video recording started by this
     * page.
     */
    public VideoAudioRecorder recordController = new VideoAudioRecorder();
    public sdk.base.core.listener.PixelCopyListener videoAudioOptions;
    public ActionDetector actionDetector;
    public WillOptions actDetectCallback;
    public CountDownTimer muteTimer;
    public Handler playTimeout = new Handler();
    public Runnable playTimeoutTask;
    public boolean voiceDetected;
    public int questionCount;
    public int currentQuestion;
    public int asrConfig;
    public int asrParam;
    public int previewWidth;
    public int previewHeight;
    public int scaledWidth;
    public int scaledHeight;

    /**
     * The encoder's start report goes back to the page that started it.
     */
    public static class EncoderHookImpl implements EncoderHook {
        /**
         * The page that startVideoRecord passes to EncodeStartTask through this hook.
         */
        public final WillFragment fragment;

        public EncoderHookImpl(WillFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Type "1": the answer is watched for answerTimeout, then the recording stops.
     */
    public static void startWillDetect(WillFragment fragment) {
        // The timer ticks at half its duration; storing it in stopCountDown lets onStop cancel it.
        AppLogger.info(TAG, "startWillDetect");
        CountDownTimer timer = new ActTimeoutTimer(fragment, fragment.answerTimeout, fragment.answerTimeout / 2L);
        timer.start();
        fragment.stopCountDown = timer;
    }
    /**
     * Selects what a finished answer countdown does for type "2": 0 retries or fails the first
     * nod, 1 restarts the nod or fails depending on confirmCount, 2 stops the recording.
     */
    public int nodMode;

    /**
     * Creates at most one upload timer; while uploadTimer is non-null, further calls do nothing.
     * It runs for answerTimeLimit and ticks at half of it.
     */
    public static void startWillUpload(WillFragment fragment) {
        AppLogger.info(TAG, "startWillUpload");
        if (fragment.uploadTimer == null) {
            long limit = fragment.answerTimeLimit;
            CountDownTimer timer = new ActTimeoutTimer(fragment, limit, limit / 2L);
            timer.start();
            fragment.uploadTimer = timer;
        }
    }

    /**
     * Validates the parameters in order (type, text, then audio unless the type is "3"). When any
     * check fails, the numeric settings are left unset at their zero defaults, but the tips,
     * analytics and audio route are still set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used later by VolumeObserver and by the dp conversions.
        context = getActivity().getApplicationContext();
        if (willParam == null) {
            AppLogger.error(TAG, "willParam is null!");
        } else {
            AppLogger.debug(TAG, "willParam=" + willParam.toString());
            willType = willParam.getWillType();
            willText = willParam.getWillText();
            willParam.reset();
            willAudio = willParam.getWillAudio();
            videoEnabled = willParam.isVideoEnabled();
            screenshotEnabled = willParam.isScreenshotEnabled();

            if (TextUtils.isEmpty(willType)) {
                AppLogger.error(TAG, "willType is null!");
            } else if (TextUtils.isEmpty(willText)) {
                AppLogger.error(TAG, "willText is null!");
            } else {
                boolean isValid = true;
                // Reading mode needs no prompt audio, so audio is always on and willAudio is not
                // checked.
                if ("3".equals(willType)) {
                    audioEnabled = true;
                } else {
                    audioEnabled = willParam.isAudioEnabled();
                    if (TextUtils.isEmpty(willAudio)) {
                        isValid = false;
                        AppLogger.error(TAG, "willAudio is null!");
                    }
                }
                if (isValid) {
                    timeoutScale = willParam.getTimeoutScale();
                    volumeMin = willParam.getVolumeMin();
                    speedRatio = willParam.getSpeedRatio();
                    volumeDb = willParam.getVolumeDb();
                    answerTimeout = willParam.getAnswerTimeout();
                    recordDuration = willParam.getRecordDuration();
                    answerTimeLimit = willParam.getAnswerTimeLimit();
                    frameRate = willParam.getFrameRate();
                    bitrate = willParam.getBitrate();
                    confirmCount = willParam.getConfirmCount();
                    confirmTarget = willParam.getConfirmTarget();
                    nodRetry = willParam.getNodRetry();
                    speechRate = willParam.getSpeechRate();

                    nodLimit = willParam.getNodLimit();
                    videoWidth = willParam.getVideoWidth();
                    videoHeight = willParam.getVideoHeight();
                    scale = willParam.getScale();

                    int rotation = willParam.getRotation();
                    ctdSeconds = willParam.getCtdSeconds();
                    nodDelay = willParam.getNodDelay();

                    offsetX = willParam.getOffsetX();
                    offsetY = willParam.getOffsetY();

                    textTopPad = willParam.getTextTopPad();
                    fontScale = willParam.getFontScale();

                    //handle params settings
                    if (videoWidth > 0) {
                        videoConfig.width = videoWidth;
                    }
                    if (videoHeight > 0) {
                        videoConfig.height = videoHeight;
                    }
                    // Bitrate = width * height * scale; for example 640 x 480 with the fallback
                    // 2.1 gives 645120.
                    if (scale > 0f) {
                        videoConfig.bitRate = (int) (videoConfig.width * videoConfig.height * scale);
                    } else {
                        videoConfig.bitRate = (int) (videoConfig.width * videoConfig.height * 2.1f);
                    }

                    videoConfig.rotation = rotation;
                    //calculate params

                    int len = willText.length();
                    // Example: speedRatio 0.5 and a 20-character text give screenshotCount 10.
                    screenshotCount = (int) (speedRatio * len);
                    AppLogger.debug(TAG, "numToScrnshot=" + screenshotCount);
                }
            }
        }

        // The page runs inside a FaceView parent; its tips are cleared and hidden, then replaced
        // with the page's own prompt.
        Fragment parent = getParentFragment();
        if (parent instanceof FaceView) {
            AppLogger.debug(TAG, "onCreate get faceView");
            faceView = (FaceView) parent;
            faceView.setTipsVisibility(View.GONE);
            faceView.setTips("");
            if ("3".equals(willType)) {
                faceView.showTips(uiTips.kyc_will_read);
            } else {
                faceView.showTips(uiTips.kyc_will_play_text_in_frame);
            }
        }

        Analytics.getInstance().report(getActivity(), "willpage_enter", willType, null);

        volumeObserver = new VolumeObserver(context);
        volumeObserver.listener = this;
        AppLogger.debug("VolumeChangeObserver", "setSpeakerOn");
        boolean headsetOn = false;
        // From API 23 every output device is checked for a wired, USB or Bluetooth type; older
        // versions use the three AudioManager flags instead.
        if (Build.VERSION.SDK_INT >= 23) {
            AudioDeviceInfo[] devices = volumeObserver.audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo info : devices) {
                int type = info.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || type == AudioDeviceInfo.TYPE_USB_HEADSET || type == AudioDeviceInfo.TYPE_USB_DEVICE
                        || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    headsetOn = true;
                    break;
                }
            }
        } else if (volumeObserver.audioManager.isWiredHeadsetOn() || volumeObserver.audioManager.isBluetoothScoOn()
                || volumeObserver.audioManager.isBluetoothA2dpOn()) {
            headsetOn = true;
        }
        // With a headset connected, audio is forced to the speakerphone in communication mode, and
        // the volume observer follows the voice-call stream; otherwise it follows the music
        // stream.
        if (headsetOn) {
            AppLogger.debug("VolumeChangeObserver", "earPhone is on,turn on speaker.");
            volumeObserver.audioManager.setMicrophoneMute(false);
            volumeObserver.audioManager.setSpeakerphoneOn(true);
            volumeObserver.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            volumeObserver.streamType = AudioManager.STREAM_VOICE_CALL;
        } else {
            AppLogger.debug("VolumeChangeObserver", "speaker is on,no need more setting.");
            volumeObserver.streamType = AudioManager.STREAM_MUSIC;
        }
        speakerOnByUs = headsetOn;
        if (speakerOnByUs) {
            Analytics.getInstance().report(getActivity(), "willpage_wear_headset", null, null);
            // When a headset is in use, the video frame rate is lowered to 5.
            videoConfig.frameRate = 5;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the text and countdown views and starts the countdown once; the null checks keep
        // timers from being scheduled twice if the view is created again.
        View rootView = inflater.inflate(R.layout.wbcf_fragment_face_intention, container, false);
        textContainer = rootView.findViewById(R.id.wbcf_will_text_ani_container);
        expressText = rootView.findViewById(R.id.wbcf_will_express_tv);
        // The 120dp cap makes long texts overflow, and scrollHandler then scrolls them line by
        // line.
        int maxTextH = BitmapUtil.dpToPx(context, 120.0f);
        expressText.setMaxHeight(maxTextH);
        expressText.setText(willText);
        countDownLayout = rootView.findViewById(R.id.wbcf_will_count_down_rl);
        countDownText = rootView.findViewById(R.id.wbcf_will_count_down_tv);
        audioLayout = rootView.findViewById(R.id.wbcf_will_audio_rl);
        playingIcon = rootView.findViewById(R.id.wbcf_will_playing_ani);
        waveView = rootView.findViewById(R.id.wbcf_will_detect_wv);
        answerProgress = rootView.findViewById(R.id.wbcf_will_answer_progress_bar);
        asrProgress = rootView.findViewById(R.id.wbcf_will_asr_progress_bar);

        AppLogger.info(TAG, "showCountDownAnimation");
        if (ctdTimer == null) {
            ctdTimer = new TaskTimer();
            // The first tick comes after 500 ms, then one every second, showing 3, 2, 1.
            ctdTimer.schedule(ctdTask, 500, 1000);
        }

        if (answerCountDown == null) {
            answerCountDown = new AudioStartTimer(this, 3 * 1000 + 500, 3 * 1000);
            answerCountDown.start();
        }

        Analytics.getInstance().report(getActivity(), "willpage_play_ctd_enter", null, null);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the screenshot worker thread once the fragment is destroyed.
        executor.shutdown();
    }

    @Override
    public void onPause() {
        // The registered flag makes sure the receiver is only unregistered when onResume has
        // registered it, which avoids an IllegalArgumentException from unregisterReceiver.
        if (volumeObserver.registered) {
            try {
                volumeObserver.context.unregisterReceiver(volumeObserver.receiver);
                volumeObserver.listener = null;
                volumeObserver.registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each resume builds a new receiver for the stream type chosen in onCreate and registers
        // it for volume-change broadcasts.
        volumeObserver.receiver = new VolumeObserver.VolumeReceiver(volumeObserver, volumeObserver.streamType);
        volumeObserver.listener = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        volumeObserver.context.registerReceiver(volumeObserver.receiver, filter);
        volumeObserver.registered = true;
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.debug(TAG, "onStop");
        if (audioGuard != null) {
            audioGuard.canceled = true;
            CancelableTask task = audioGuard.asrCall;
            if (task != null) {
                task.cancel();
            }
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        if (answerCountDown != null) {
            answerCountDown.cancel();
            answerCountDown = null;
        }
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }
        if (stopCountDown != null) {
            stopCountDown.cancel();
            stopCountDown = null;
        }
        if (nodTimer != null) {
            nodTimer.cancel();
            nodTimer = null;
        }
        if (ctdTimer != null) {
            ctdTimer.cancel();
            ctdTimer = null;
        }
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        if (speakerOnByUs) {
            AppLogger.debug("VolumeChangeObserver", "setSpeakerOff");
            volumeObserver.audioManager.setSpeakerphoneOn(false);
            volumeObserver.audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        volumeObserver.restoreVolume(volumeThreshold);
        frameCollector.stopPlay();
        waveView.c();
        recordController.cancelRecord();
    }

    /**
     * Writes the flag and returns the value it was given.
     */
    public static boolean setScrolling(WillFragment fragment, boolean scrolling) {
        fragment.scrolling = scrolling;
        return scrolling;
    }

    /**
     * Tick period in ms = totalTime / length, using integer division; for example 10000 / 20 =
     * 500. Type "3" uses 1000 / speechRate instead, so 4 characters per second gives 250.
     */
    public final void startTextScroll() {
        expressText.setMovementMethod(ScrollingMovementMethod.getInstance());

        int len = willText.length();
        long step = totalTime / len;
        if ("3".equals(willType)) {
            step = (long) (1000f / speechRate);
        }
        AppLogger.debug(TAG, "len=" + len + ",speed=" + step);

        // The timer is created only once, so a repeated call does not double the tick rate.
        if (scrollTimer == null) {
            scrollTimer = new TaskTimer();
            scrollTimer.schedule(speedTask, 0, step);
        }
        scrolling = true;
    }

    /**
     * Once currentLine passes the last line, moveCount keeps its last value, so no further scroll
     * is triggered.
     */
    public final void updateMoveCount() {
        if (lineStarts == null || currentLine >= lineStarts.length) {
            AppLogger.warn(TAG, "updateMoveCount invalid:" + lineStarts + "," + currentLine);
            return;
        }
        moveCount = lineStarts[currentLine];
    }

    /**
     * Starts the audio encoder (creating it if needed) and the WAV writer, then the answer
     * progress bar and the VolumeDetector. If the encoder fails to start, only a failure event and
     * error 41101 are reported.
     */
    public final void startAudioRecord(long answerTimeout, boolean endByDb) {
        Analytics.getInstance().report(context, "willpage_record_answer_start", null, null);
        VideoAudioRecorder recorder = recordController;
        AppLogger.info("WbVideoAudioRecorder", "startAudioRecord");
        boolean started = true;
        if (recorder.videoEncoder == null) {
            VideoEncoder capture = recorder.videoEncoder = new VideoEncoder(true);
            // A false return from startAudioEncoding marks the start as failed and skips all of
            // the steps below.
            if (!capture.startAudioEncoding(false, 16000, 16000, recorder.config.frameRate)) {
                started = false;
            }
        }
        if (started) {
            if (recorder.audioBuffer == null) {
                recorder.audioBuffer = new WavHeaderWriter(true, recorder.config);
            }
            recorder.recordingAudio = true;
        }

        if (started) {
            startAnswerProgressBar(answerTimeout);

            VideoAudioRecorder detectRecorder = recordController;
            AppLogger.info("WbVideoAudioRecorder", "startAudioDetected：" + volumeDb);
            // This page, as the AudioEncoder, receives the recorder's encoder events.
            detectRecorder.audioEncoder = this;
            VideoEncoder capture = detectRecorder.videoEncoder;
            if (capture != null) {
                capture.callback = detectRecorder.audioCallback;
            }
            // The detector takes the volumeDb threshold, the answer timeout, the record duration
            // and endByDb, and reports through the recorder's audioCallback.
            VolumeDetector detector = new VolumeDetector(volumeDb, answerTimeout, recordDuration, endByDb,
                    detectRecorder.audioCallback);
            detectRecorder.audioRecorder = detector;
            AppLogger.debug("VolumeDetector", "start");
            detector.startTime = System.currentTimeMillis();
            detector.finished = false;
            detector.vadEnabled = true;
            detector.paused = false;
            detector.recording = true;
            detectRecorder.cancelled = true;
        } else {
            Analytics.getInstance().report(context, "willpage_record_answer_start_failed", null, null);
            reportRecordFailure();
        }
    }

    /**
     * Places the bar 20dp above the bottom of the text container; for example a 300px container at
     * density 3 gives 300 - 60 = 240px. It then starts the countdown that fills the bar.
     */
    public final void startAnswerProgressBar(long answerTimeout) {
        AppLogger.debug(TAG, "startAnswerProgressBar");
        AppLogger.debug(TAG, "setProgressbarPosition");
        int top = textContainer.getHeight() - BitmapUtil.dpToPx(context, 20.0f);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) answerProgress.getLayoutParams();
        params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin);
        answerProgress.setLayoutParams(params);
        answerProgress.setVisibility(View.VISIBLE);
        startAnswerCountdown(answerTimeout);
    }

    public final void startVideoRecord() {
        // The config is always assigned; everything after it runs only when video is enabled.
        VideoAudioRecorder recorder = recordController;
        recorder.config = videoConfig;
        if (videoEnabled) {
            Context activity = getActivity();
            EncoderHook hook = new EncoderHookImpl(this);
            sdk.base.core.listener.PixelCopyListener options = videoAudioOptions;
            AppLogger.debug("WbVideoAudioRecorder", "startRecordVideo");
            String basePath = activity.getCacheDir().getAbsolutePath() + File.separator + "abKycWillVideo";
            AppLogger.debug("WbVideoAudioRecorder", "init basePath=" + basePath);
            File dir = new File(basePath);
            boolean dirReady = true;
            // The cache directory is created if it is missing; if it already exists, earlier
            // recordings in it are deleted first.
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    AppLogger.error("WbVideoAudioRecorder", "init mkdir error");
                    dirReady = false;
                }
            } else {
                AppLogger.info("WbVideoAudioRecorder", "base path exists,delete old files");
                recorder.deleteRecursively(dir);
            }
            if (dirReady) {
                // The file name carries the current time in milliseconds, so each recording gets
                // its own path.
                recorder.savePath = basePath + File.separator + "WILL_VID_" + System.currentTimeMillis() + ".mp4";
                AppLogger.info("WbVideoAudioRecorder", "init mVideoPath=" + recorder.savePath);
            }
            if (recorder.videoEncoder == null) {
                recorder.videoEncoder = new VideoEncoder(options, true);
            }
            EncodeStartTask startTask = new EncodeStartTask(recorder, hook);
            VideoEncodeTask encodeTask = new VideoEncodeTask(recorder);
            // Once the shared TaskExecutor has been shut down, the start and encode tasks are not
            // submitted and only a warning is logged.
            if (TaskExecutor.executor.isShutdown()) {
                AppLogger.warn(TaskExecutor.TAG, "already shutDown!");
            } else {
                TaskExecutor.executor.submit(new CallableTask(encodeTask, startTask));
            }
        }
    }

    public final void stopVideoRecord() {
        // Clears the recording flag and then queues StopWorkTask on the shared executor, so the
        // stop runs after work already queued there.
        if (videoEnabled) {
            VideoAudioRecorder recorder = recordController;
            AppLogger.info("WbVideoAudioRecorder", "stopRecordVideo");
            recorder.recordingVideo = false;
            TaskExecutor.executor.submit(new StopWorkTask(recorder));
        }
        // The success callback is posted to the UI thread even when video is disabled, carrying
        // confirmCount as a string and composedImage.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(null, String.valueOf(confirmCount), null, composedImage);
                }
            }
        });
    }

    /**
     * Draws the preview at (offsetX, offsetY) onto a transparent canvas the size of the
     * background, then uses that image as a shader to fill a circle over the background. The
     * result is stored as Base64 in composedImage.
     */
    public final void composeBitmap() {
        if (this.composing) {
            AppLogger.debug(TAG, "is working,return");
            return;
        }
        AppLogger.debug(TAG, "bitmapTogether");
        if (this.backgroundBitmap == null || this.previewBitmap == null) {
            AppLogger.warn(TAG, "preview or bg is null!");
            return;
        }
        this.composing = true;

        // merge preview with audio bg
        int w = this.backgroundBitmap.getWidth();
        int h = this.backgroundBitmap.getHeight();
        Bitmap previewResized = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(previewResized);
        // Color 0 is fully transparent, so any area the preview does not cover stays see-through.
        canvas.drawColor(0);
        canvas.drawBitmap(this.previewBitmap, this.offsetX, this.offsetY, null);
        canvas.save();
        canvas.restore();
        // This copy is used as the shader source for the circle.
        Bitmap bmpPortraitTempBlur = Bitmap.createBitmap(previewResized);

        // draw to center
        float cx = w / 2;
        float radius = this.fontScale * 248.0f;
        float cy = this.textTopPad + (this.fontScale * 8.0f) + radius;
        AppLogger.debug(TAG, "bitmap size:" + w + "," + h + "," + cx + "," + cy + "," + radius);
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(output);
        canvas2.drawBitmap(this.backgroundBitmap, 0.0f, 0.0f, null);
        Paint paint = new Paint();
        // CLAMP repeats the edge pixels if the circle reaches past the shader bitmap.
        paint.setShader(new BitmapShader(bmpPortraitTempBlur, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas2.drawCircle(cx, cy, radius, paint);
        canvas2.save();
        canvas2.restore();
        this.composedImage = BitmapUtil.bitmapToBase64(output);
    }

    /**
     * 启动一个定时
     */
    public final void startAnswerCountdown(final long timeout) {
        // Fills answerProgress from 0 to 1000 over timeout. For type "2", onFinish then acts
        // according to nodMode.
        AppLogger.debug(TAG, "startAnswerCdt");

        // countdown every 10 ms
        if (nodTimer == null) {
            nodTimer = (CountDownTimer) new CountDownTimer(timeout, 10) {
                @Override
                public void onFinish() {
                    answerProgress.setProgress(1000);

                    if ("2".equals(willType)) {
                        AppLogger.debug(TAG, "nodModeWork:" + nodMode + ",cur=" + nodCurrent + ",nodRetry=" + nodRetry);
                        if (nodMode == 0) {
                            if (nodCurrent < nodRetry) {
                                AppLogger.debug(TAG, "first nod timeout,try again");
                                nodCurrent++;
                                // nodTimer must be cancelled and set to null first, because a
                                // non-null nodTimer makes startAnswerCountdown skip the restart.
                                if (nodTimer != null) {
                                    nodTimer.cancel();
                                    nodTimer = null;
                                }
                                answerProgress.setProgress(0);
                                // The retry uses answerTimeout, not the timeout this countdown was
                                // started with.
                                startAnswerCountdown(answerTimeout);

                                if (callback != null) {
                                    callback.restartNod(false);
                                }
                            } else {
                                AppLogger.debug(TAG, "no more first nod,quit!");
                                if (callback != null) {
                                    callback.onError(ErrorInfo.create("WBFaceErrorDomainNativeProcess",
                                            "41107", "未完成指定动作", "意愿点头：未完成指定动作"));
                                }
                            }
                        } else if (nodMode == 1) {
                            if (confirmCount < confirmTarget) {
                                AppLogger.debug(TAG, "nod confirm timeout,restart again");
                                if (callback != null) {
                                    callback.restartNod(true);
                                }
                            } else {
                                AppLogger.debug(TAG, "nod confirm timeout,quit!");
                                if (callback != null) {
                                    callback.onError(ErrorInfo.create("WBFaceErrorDomainNativeProcess",
                                            "41107", "未完成指定动作", "意愿点头确认：未完成指定动作"));
                                }
                            }
                        } else if (nodMode == 2){
                            if (uploadTimer != null) {
                                uploadTimer.cancel();
                                uploadTimer = null;
                            }
                            stopVideoRecord();
                        }
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Progress = 1000 * elapsed / timeout, computed in long before the cast; for
                    // example, timeout 5000 with 2500 left gives 500.
                    int d = (int) (((1000 * (timeout - millisUntilFinished)) / timeout));
                    answerProgress.setProgress(d);
                }
            }.start();
        }

    }

    /**
     * Reports error 41101 (audio recording could not start) and does nothing when no callback is
     * set.
     */
    public final void reportRecordFailure() {
        if (callback != null) {
            ErrorInfo error = new ErrorInfo();
            error.domain = "WBFaceErrorDomainNativeProcess";
            error.code = "41101";
            error.desc = "音频录制启动失败，请避免麦克风被占用";
            error.reason = "音频录制启动失败，请避免麦克风被占用";
            callback.onError(error);
        }
    }
}
