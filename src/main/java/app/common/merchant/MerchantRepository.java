/*
 * Caches the merchant details from the merchant/merchantDetail call in one LiveData holder, and
 * the whole app shares one lazily created repository. The fetchMerchantInfo path (which
 * getMerchantInfo starts) and both paths of requestMerchantInfo send the same empty-body request.
 * On a successful result, each stores the data in the holder and saves its status id and code in
 * preferences under MERCHANT_STATUS and MERCHANT_CODE. The isLoading flag is set when a request
 * starts and cleared on any response or error. That flag is what stops getMerchantInfo and the
 * isForceRequire-true path from sending a second request.
 */
package app.common.merchant;

import com.galbevo.commonbusiness.entity.AppSelfDataBean;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;

import app.common.network.ApiProvider;
import app.image.upload.RequestKt;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.util.PrefUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MerchantRepository {

    /**
     * Merchant 数据缓存
     */
    private MutableLiveData<MerchantInfo> merchantInfo = new MutableLiveData<>();

    /**
     * This class only exposes the holder through getAppSelfDataLiveData; nothing here sets its
     * value.
     */
    private MutableLiveData<AppSelfDataBean> appSelfData = new MutableLiveData<>();


    /**
     * isLoading is public, so outside code can also read or change it, and that affects whether
     * getMerchantInfo and requestMerchantInfo send a request.
     */
    public boolean isLoading;

    /**
     * After clearing, the next getMerchantInfo call starts a new fetch. LiveData's setValue must
     * be called on the main thread, so this method must be too.
     */
    public final void clearMerchantInfo() {
        this.merchantInfo.setValue(null);
    }

    public final MutableLiveData<MerchantInfo> getMerchantInfo() {
        // Fetches only when merchantInfo.getValue() is null and nothing is pending. The same holder is
        // returned at once, and its value is set later.
        if (this.merchantInfo.getValue() == null && !this.isLoading) {
            fetchMerchantInfo();
        }
        return this.merchantInfo;
    }


    /**
     * With isForceRequire false, a request is always sent, even while another is pending. With
     * true, a request is sent only when nothing is cached and nothing is pending; otherwise
     * callback gets the holder at once. In that case its value may still be null, for example
     * while another load is pending.
     */
    public final void requestMerchantInfo(boolean isForceRequire, final Function1<? super MutableLiveData<MerchantInfo>, Unit> callback, final Function0<Unit> onError) {
        if (!isForceRequire) {
            this.isLoading = true;
            Observable request = ApiProvider.getService().getMerchantDetail(RequestBodyBuilder.buildEmptyRequestBody());
            RequestKt.request(request, new BaseObserver<ResponseInfo<MerchantInfo>>() {
                @Override
                public void onNext(ResponseInfo<MerchantInfo> responseInfo) {
                    // The flag is cleared before anything else so that code run from callback sees
                    // no pending load. On an unsuccessful result, neither callback nor onError
                    // runs.
                    MerchantRepository.this.isLoading = false;
                    if (responseInfo.isSuccessResult()) {
                        MerchantRepository.getMerchantInfoLiveData(MerchantRepository.this).setValue(responseInfo.getData());
                        PrefUtils.putInt("MERCHANT_STATUS", responseInfo.getData().getStatus().getId());
                        PrefUtils.putString("MERCHANT_CODE", responseInfo.getData().getCode());
                        callback.invoke(MerchantRepository.getMerchantInfoLiveData(MerchantRepository.this));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    MerchantRepository.this.isLoading = false;
                    if (onError != null) {
                        onError.invoke();
                    }
                    // onError is called before the base observer's own error handling, and only
                    // when the caller passed one.
                    super.onError(e);
                }
            });
        } else if (this.merchantInfo.getValue() == null && !this.isLoading) {
            this.isLoading = true;
            Observable request = ApiProvider.getService().getMerchantDetail(RequestBodyBuilder.buildEmptyRequestBody());
            RequestKt.request(request, new BaseObserver<ResponseInfo<MerchantInfo>>() {
                @Override
                public void onNext(ResponseInfo<MerchantInfo> responseInfo) {
                    MerchantRepository.this.isLoading = false;
                    if (responseInfo.isSuccessResult()) {
                        MerchantRepository.getMerchantInfoLiveData(MerchantRepository.this).setValue(responseInfo.getData());
                        PrefUtils.putInt("MERCHANT_STATUS", responseInfo.getData().getStatus().getId());
                        PrefUtils.putString("MERCHANT_CODE", responseInfo.getData().getCode());
                        callback.invoke(MerchantRepository.getMerchantInfoLiveData(MerchantRepository.this));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    MerchantRepository.this.isLoading = false;
                    if (onError != null) {
                        onError.invoke();
                    }
                    super.onError(e);
                }
            });
        } else {
            callback.invoke(this.merchantInfo);
        }
    }


    public final MutableLiveData<AppSelfDataBean> getAppSelfDataLiveData() {
        return this.appSelfData;
    }

    /**
     * Sets isLoading without checking it first, so callers such as getMerchantInfo must check it
     * themselves to avoid duplicate requests. Results only reach observers of the holder and
     * preferences; there is no callback.
     */
    public final void fetchMerchantInfo() {
        this.isLoading = true;
        Observable request = ApiProvider.getService().getMerchantDetail(RequestBodyBuilder.buildEmptyRequestBody());
        RequestKt.request(request, new BaseObserver<ResponseInfo<MerchantInfo>>() {
            @Override
            public void onNext(ResponseInfo<MerchantInfo> responseInfo) {
                MerchantRepository.this.isLoading = false;
                if (responseInfo.isSuccessResult()) {
                    MerchantRepository.getMerchantInfoLiveData(MerchantRepository.this).setValue(responseInfo.getData());
                    PrefUtils.putInt("MERCHANT_STATUS", responseInfo.getData().getStatus().getId());
                    PrefUtils.putString("MERCHANT_CODE", responseInfo.getData().getCode());
                }
            }

            @Override
            public void onError(Throwable e) {
                MerchantRepository.this.isLoading = false;
                super.onError(e);
            }
        });
    }

    /**
     * Static accessor that the anonymous observers use to reach the private holder of the
     * enclosing repository.
     */
    public static final MutableLiveData<MerchantInfo> getMerchantInfoLiveData(MerchantRepository repository) {
        return repository.merchantInfo;
    }

    /**
     * Lets code outside the class set the pending flag of a given repository.
     */
    public static final void setLoading(MerchantRepository repository, boolean loading) {
        repository.isLoading = loading;
    }

    public MerchantRepository() {
    }


    public static final class Companion {

        /**
         * Goes through the static lazy holder, so it returns the same object as the static
         * getInstance.
         */
        public final MerchantRepository getInstance() {
            Lazy lazyInstance = MerchantRepository.getLazyInstance();
            return (MerchantRepository) lazyInstance.getValue();
        }

        public final MerchantRepository getLazyInstance() {
            return getInstance();
        }
    }

    public static final Companion Companion = new Companion();

    /**
     * LazyKt.lazy with no mode is synchronized, so RepositoryFactory runs at most once even when
     * several threads ask at the same time.
     */
    public static final Lazy lazyInstance = LazyKt.lazy(RepositoryFactory.INSTANCE);

    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }

    /**
     * Reading the value here creates the repository as soon as the class is initialized. This must
     * stay below lazyInstance: if it came first, lazyInstance would still be null and class
     * initialization would fail.
     */
    public static final MerchantRepository instance = (MerchantRepository) lazyInstance.getValue();

    public static MerchantRepository getInstance() {
        return instance;
    }
}
