/*
 * Centered sign-in popup that loads the sign list, fills a four-column grid and the streak text,
 * and shows itself only after a successful load. Callers set a dismiss callback, which starts that
 * load. Tapping the sign button creates a SignSuccessPopup once; that popup submits the sign-in
 * itself. When it is dismissed and the previously loaded status was 0, this popup reloads its data
 * and invokes the callback with true. The cancel icon just dismisses.
 */
package app.popup;

import razerdp.basepopup.BasePopupWindow;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;
import com.galbevo.mojie.entity.SignListBean;

import app.adapter.SignListAdapter;
import app.image.upload.RequestKt;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.network.ApiClient;
import i.n.b.popup.TagSpan;
import app.util.DimenUtils;

import io.reactivex.Observable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SignInPopup extends BasePopupWindow implements View.OnClickListener {
	public TextView signDayText;

	public RecyclerView signRecyclerView;

	public HcTextView signButton;

	public ImageView cancelIcon;

	/**
	 * Created lazily on the first sign-button tap and reused afterwards, so later taps send no new
	 * sign-in request.
	 */
	public SignSuccessPopup successPopup;

	/**
	 * Holds the data from the latest load response; it is set even when that response is not a
	 * success, so it can be null.
	 */
	public SignListBean signListBean;

	public Function1<? super Boolean, Unit> dismissCallback;

	/**
	 * The adapter is built by SignListAdapterFactory on the first getAdapter call, which initViews
	 * makes in the constructor.
	 */
	public final Lazy adapter$delegate = LazyKt.lazy(SignListAdapterFactory.INSTANCE);

	/**
	 * Also starts loadSignList, and the popup only shows after that load succeeds, so callers need
	 * this call to display it.
	 */
	public final void setDismissCallback(Function1<? super Boolean, Unit> callback) {
		this.dismissCallback = callback;
		loadSignList();
	}

	public View onCreateContentView() {
		return createPopupById(R.layout.popup_sign_in);
	}

	/**
	 * A null view leaves id null; the first condition is then true, but the inner signBtn check
	 * fails, so nothing happens.
	 */
	public void onClick(View view) {
		Integer id = null;

		if (view != null) {
			id = view.getId();
		}

		if (id == null || id != R.id.signCancel) {
			if (id != null && id == R.id.signBtn) {
				// The SignSuccessPopup constructor submits the sign-in and shows itself on
				// success, so this tap only has to create it and attach the listener.
				if (this.successPopup == null) {
					Context context = this.getContext();

					this.successPopup = new SignSuccessPopup(context);
				}

				BasePopupWindow popup = this.successPopup;

				if (popup != null) {
					// The listener is set again on each tap, replacing the previous one on the
					// same reused popup.
					popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// The bean still holds the list loaded before this sign-in, so the
							// check reads the status from before the tap.
							SignListBean bean = SignInPopup.this.getSignListBean();

							// Refresh the list and notify the caller once today's sign-in went through
							if (bean != null && bean.getBtnStatus() == 0) {
								SignInPopup.refreshSignData(SignInPopup.this);
								Function1 callback = SignInPopup.getDismissCallback(SignInPopup.this);
								if (callback != null) {
									callback.invoke(true);
								}
							}

						}
					});
				}
			}
		} else {
			this.dismiss();
		}

	}

	public final void initViews() {
		View view = findViewById(R.id.signTvDay);

		this.signDayText = (TextView) view;
		view = findViewById(R.id.signRv);

		this.signRecyclerView = (RecyclerView) view;
		view = findViewById(R.id.signBtn);

		this.signButton = (HcTextView) view;
		view = findViewById(R.id.signCancel);

		this.cancelIcon = (ImageView) view;
		this.cancelIcon.setOnClickListener(this);
		this.signButton.setOnClickListener(this);
		// Four columns, so sign dates fill the grid four per row.
		this.signRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
		this.signRecyclerView.setAdapter(this.getAdapter());
	}

	public final void loadSignList() {
		Observable observable = ApiClient.getApiService().getSignList(RequestBodyBuilder.buildEmptyRequestBody());
		RequestKt.request(observable, new BaseObserver<ResponseInfo<SignListBean>>() {
			@Override
			public void onNext(ResponseInfo<SignListBean> t) {
				// Stored before the success check, so a failed response can still replace the
				// bean, possibly with null.
				SignInPopup.this.setSignListBean(t.getData());
				if (t.isSuccessResult()) {
					if (t.getData() != null) {
						SignInPopup.this.getAdapter().setList(t.getData().getSignDates());
						// A nonzero status shows the flat grey, non-clickable style; zero shows
						// the gradient style and keeps the button clickable.
						if (t.getData().getBtnStatus() != 0) {
							SignInPopup.this.getSignButton().setText("\u5df2\u7b7e\u5230");
							SignInPopup.this.getSignButton().setStartColor(DimenUtils.getColor(R.color.h_bg_B3));
							SignInPopup.this.getSignButton().setEndColor(DimenUtils.getColor(R.color.h_bg_B3));
							SignInPopup.this.getSignButton().setTextColor(DimenUtils.getColor(R.color.h_C4));
							SignInPopup.this.getSignButton().updateBackground();
							SignInPopup.this.getSignButton().setClickable(false);
						} else {
							SignInPopup.this.getSignButton().setText("\u7acb\u5373\u7b7e\u5230");
							SignInPopup.this.getSignButton().setEndColor(DimenUtils.getColor(R.color.h_bg_D2));
							SignInPopup.this.getSignButton().setStartColor(DimenUtils.getColor(R.color.h_bg_D8));
							SignInPopup.this.getSignButton().setTextColor(DimenUtils.getColor(R.color.h_C7));
							SignInPopup.this.getSignButton().updateBackground();
							SignInPopup.this.getSignButton().setClickable(true);
						}

						// The text ends with signDay, one space and one final character. The span
						// counts back from the end: [length-2-digits, length-2) covers the day count.
						String day = String.valueOf(t.getData().getSignDay());
						// For signDay 12, day has 2 characters, so the span starts 4 characters
						// before the end and stops 2 before it, covering exactly "12".
						String text = "\u6bcf\u8fde\u7eed\u7b7e\u52307\u5929\u5956\u52b1\u7ffb\u500d\u54e6\uff0c\u5df2\u8fde\u7eed\u7b7e\u5230  "
								+ day + " \u5929";
						SpannableStringBuilder sb = new SpannableStringBuilder(text);
						// Highlight the day count that sits before the trailing " \u5929"
						sb.setSpan(new TagSpan(DimenUtils.getColor(R.color.h_C4),
								DimenUtils.getColor(R.color.h_C7),
								DimenUtils.dpToPx(12.0F), DimenUtils.dpToPx(2.0F),
								DimenUtils.dpToPx(7.0F)), text.length() - 2 - day.length(),
								text.length() - 2,
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						SignInPopup.this.getSignDayText().setText(sb);
					}

					// showPopupWindow() runs only while isShowing() returns false, including on reloads triggered after
					// dismissal.
					if (!SignInPopup.this.isShowing()) {
						SignInPopup.this.showPopupWindow();
					}
				}
			}
		});
	}

	public final SignListBean getSignListBean() {
		return signListBean;
	}

	public final void setSignListBean(SignListBean signListBean) {
		this.signListBean = signListBean;
	}

	public final TextView getSignDayText() {
		return this.signDayText;
	}

	public final HcTextView getSignButton() {
		return this.signButton;
	}

	public final SignListAdapter getAdapter() {
		return (SignListAdapter) this.adapter$delegate.getValue();
	}

	/**
	 * Static accessor that the dismiss listener in onClick uses to read the callback.
	 */
	public static final Function1 getDismissCallback(SignInPopup popup) {
		return popup.dismissCallback;
	}

	public static final void refreshSignData(SignInPopup popup) {
		popup.loadSignList();
	}

	public SignInPopup(Context context) {
		super(context);
		setContentView(onCreateContentView());
		setPopupGravity(Gravity.CENTER);
		// Runs after setContentView because it looks up views in that layout; it also attaches the
		// adapter before any data arrives.
		initViews();
		setOutSideDismiss(false);
	}

}
