/*
 * Drives a two-column wheel dialog for choosing a merchant category. The first column holds
 * top-level entries from one queryMcc request, and picking a first-column entry fires another
 * queryMcc request whose reply fills the second column. The constructor builds the dialog and
 * starts the top-level load. showPicker opens the dialog at once or, if that load has not yet
 * succeeded, reloads and opens it when the reply arrives. pickView, dataLoaded and latestParentId
 * are shared between the request callbacks and the dialog listeners.
 */
package app.auth.mcc;

import com.galbevo.melrevan.entity.MerchantMccBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import app.auth.api.ApiServiceHolder;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import i.n.b.popup.WheelPickerDialog;
import app.base.BaseView;
import app.image.upload.RequestKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

public final class MccPicker {
    /**
     * Set true only by a successful top-level reply; showPicker reads it to decide whether to
     * reload first.
     */
    public boolean dataLoaded;
    public WheelPickerDialog pickView;
    public BaseView baseView;
    /**
     * Only its relation to 100 reaches the request: values above 100 send 200, all others send
     * 100.
     */
    public int merchantType;
    /**
     * Parent id of the newest child request; replies for any other parent are dropped, so
     * out-of-order replies cannot overwrite the second column.
     */
    private String latestParentId;

    public MccPicker(BaseView baseView, int merchantType) {
        Intrinsics.checkNotNullParameter(baseView, "baseView");
        this.baseView = baseView;
        this.merchantType = merchantType;
        initPickView();
        // The parent id is ignored for a top-level load, and mask 4 forces showWhenLoaded false,
        // so the first load fills the dialog without opening it.
        loadMccs$default(this, "", true, false, 4, null);
    }

    // Bit 4 of mask marks showWhenLoaded as left at its default
    public static void loadMccs$default(MccPicker mccPicker, String parentId, boolean loadTopLevel, boolean showWhenLoaded, int mask, Object marker) {
        if ((mask & 4) != 0) {
            showWhenLoaded = false;
        }
        mccPicker.loadMccs(parentId, loadTopLevel, showWhenLoaded);
    }

    public final WheelPickerDialog getPickView() {
        WheelPickerDialog wheelPickerDialog = this.pickView;
        if (wheelPickerDialog != null) {
            return wheelPickerDialog;
        }
        // Reached only if the public pickView field was set to null after initPickView; the
        // exception carries the string shown here.
        Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        throw null;
    }

    public final void loadMccs(String parentId, boolean loadTopLevel, boolean showWhenLoaded) {
        Intrinsics.checkNotNullParameter(parentId, "parentId");
        HashMap hashMap = new HashMap();
        if (!loadTopLevel) {
            hashMap.put("parent", parentId);
            // Recorded before the request is sent, so by the time any reply arrives it already
            // names the newest parent asked for.
            this.latestParentId = parentId;
        }
        // For example, merchantType 150 sends 200, and merchantType 100 sends 100.
        hashMap.put("merchantType", Integer.valueOf(this.merchantType > 100 ? 200 : 100));
        Observable<ResponseInfo<ArrayList<MerchantMccBean>>> observable = ApiServiceHolder.getApiService().queryMcc(RequestBodyBuilder.buildRequestBody(hashMap));
        Intrinsics.checkNotNullExpressionValue(observable, "AuthNetWork.getAuthApi()\u2026elp.mapToRawBody(params))");
        RequestKt.requestWithTransformer(observable, this.baseView, new BaseObserver<ResponseInfo<ArrayList<MerchantMccBean>>>() {
            @Override
            public void onNext(ResponseInfo<ArrayList<MerchantMccBean>> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // A reply that is not a success changes nothing, so a failed top-level load leaves
                // dataLoaded false and the next showPicker call retries.
                if (t.isSuccessResult()) {
                    if (loadTopLevel) {
                        ArrayList<MerchantMccBean> data = t.getData();
                        Intrinsics.checkNotNullExpressionValue(data, "t.data");
                        setMccs(data);
                        setDataLoaded(true);
                        if (showWhenLoaded) {
                            getPickView().show();
                        }
                    } else {
                        ArrayList<MerchantMccBean> data = t.getData();
                        Intrinsics.checkNotNullExpressionValue(data, "t.data");
                        // Example: the user stops on entry 7, then on entry 9, so latestParentId
                        // becomes "9"; if the reply for 7 lands last, it is ignored and the column
                        // keeps 9's children.
                        if (parentId.equals(latestParentId)) {
                            showMccs(data);
                        }
                    }
                }
            }
        });
    }

    public final void initPickView() {
        this.pickView = new WheelPickerDialog(this.baseView.getContext());
        WheelPickerDialog wheelPickerDialog = this.pickView;
        if (wheelPickerDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
            throw null;
        }
        wheelPickerDialog.setFirstListener(new WheelPickerDialog.OnFirstSelectListener() {
            @Override
            public final void onFirstSelected(int position, Object item) {
                if (item instanceof MerchantMccBean) {
                    // Every selection issues a new request. Only the reply for the latest selection
                    // fills the second column.
                    loadMccs$default(MccPicker.this, String.valueOf(((MerchantMccBean) item).getId()), false, false, 4, null);
                }
            }
        });
        WheelPickerDialog wheelPickerDialog2 = this.pickView;
        if (wheelPickerDialog2 != null) {
            wheelPickerDialog2.setSecondListener(MccPickerNoOpListener.INSTANCE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
            throw null;
        }
    }

    public final void setDataLoaded(boolean loaded) {
        this.dataLoaded = loaded;
    }

    public final void showMccs(List<MerchantMccBean> list) {
        WheelPickerDialog wheelPickerDialog = this.pickView;
        if (wheelPickerDialog != null) {
            wheelPickerDialog.setSecondData(list);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
            throw null;
        }
    }

    public final void setMccs(List<MerchantMccBean> list) {
        WheelPickerDialog wheelPickerDialog = this.pickView;
        if (wheelPickerDialog != null) {
            wheelPickerDialog.setFirstData(list);
            // The second column is emptied before the child request goes out, so children from an
            // earlier first-column list are not shown beside the new one while that request is
            // pending.
            ArrayList arrayList = new ArrayList();
            WheelPickerDialog wheelPickerDialog2 = this.pickView;
            if (wheelPickerDialog2 != null) {
                wheelPickerDialog2.setSecondData(arrayList);
                WheelPickerDialog wheelPickerDialog3 = this.pickView;
                if (wheelPickerDialog3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
                    throw null;
                } else {
                    // Loads children for whatever entry the dialog reports as selected after the
                    // new first-column data; with no selection the second column stays empty.
                    Object selectedItem = wheelPickerDialog3.getSelectedItem();
                    if (selectedItem != null) {
                        // Any exception from the cast or from starting the request is swallowed,
                        // which leaves the second column empty instead of failing the top-level
                        // reply handler.
                        try {
                            loadMccs$default(this, String.valueOf(((MerchantMccBean) selectedItem).getId()), false, false, 4, null);
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
            throw null;
        }
    }

    public final void showPicker() {
        if (this.dataLoaded) {
            WheelPickerDialog wheelPickerDialog = this.pickView;
            if (wheelPickerDialog != null) {
                wheelPickerDialog.show();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
                throw null;
            }
        } else {
            // Loads the top level with showWhenLoaded true, so the reply handler opens the dialog
            // once data arrives; nothing opens if that reply is not a success.
            loadMccs("", true, true);
        }
    }
}
