/*
 * Drives a two-level wheel picker of MerchantMccBean entries fetched from the queryMccList API.
 * Construction creates the WheelPickerDialog and starts a top-level fetch without showing the
 * dialog. A successful top-level response fills the first wheel, clears the second, requests the
 * children of the currently selected first entry and marks the data loaded. Choosing a first-level
 * entry fetches its children into the second wheel. showPicker() opens the dialog at once when
 * data is loaded, or otherwise fetches the top level and opens the dialog when that fetch
 * succeeds.
 */
package app.popup;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.entity.MerchantMccBean;

import app.base.BaseView;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.image.upload.RequestKt;
import app.network.ApiClient;
import i.n.b.popup.WheelPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import kotlin.jvm.internal.Intrinsics;

public final class MccPicker {

    public BaseView baseView;

    public WheelPickerDialog pickView;

    /**
     * Becomes true only after a successful top-level response. showPicker() uses it to choose
     * between showing the dialog and fetching first.
     */
    public boolean loaded;

    public MccPicker(BaseView baseView) {
        this.baseView = baseView;

        initPickView();
        // Flag bit 4 forces showAfterLoaded to false, so this first fetch fills the wheels without
        // opening the dialog.
        loadMccListDefault(this, "", true, false, 4, (Object) null);

    }

    public final WheelPickerDialog getPickView() {
        WheelPickerDialog picker = this.pickView;
        if (picker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        }

        return picker;
    }

    /**
     * Applies a default for the omitted argument: when bit 4 of flags is set, showAfterLoaded
     * becomes false whatever value was passed, and obj is ignored. Every call shown passes flags
     * 4. For example, (p, mcc, false, false, 4, null) becomes loadMccList(mcc, false, false).
     */
    public static void loadMccListDefault(MccPicker picker, String parentId, boolean isTopLevel, boolean showAfterLoaded, int flags, Object obj) {
        picker.loadMccList(parentId, isTopLevel, (flags & 4) != 0 ? false : showAfterLoaded);
    }

    public final void loadMccList(String parentId, final boolean isTopLevel, final boolean showAfterLoad) {
        Intrinsics.checkParameterIsNotNull(parentId, "parentId");
        HashMap<String, Object> params = new HashMap<>();
        // Top-level requests send an empty body map. Child requests send the parent mcc under the
        // key "parent". For top-level requests parentId is otherwise unused.
        if (!isTopLevel) {
            params.put("parent", parentId);
        }

        Observable flable = ApiClient.getApiService().queryMccList(RequestBodyBuilder.buildRequestBody(params));
        Intrinsics.checkExpressionValueIsNotNull(flable, "NewPayWork.getNewPayapi(\u2026elp.mapToRawBody(params))");
        RequestKt.requestWithTransformer(flable, baseView, new BaseObserver<ResponseInfo<List<MerchantMccBean>>>() {
            public void onNext(ResponseInfo<List<MerchantMccBean>> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                // Failed responses are dropped without touching the wheels or the loaded flag, so
                // the next showPicker() call fetches again.
                if (t.isSuccessResult()) {
                    if (isTopLevel) {
                        List firstData = (List) t.getData();
                        Intrinsics.checkExpressionValueIsNotNull(firstData, "t.data");
                        MccPicker.this.loadPickerData(firstData);
                        MccPicker.this.setLoaded(true);
                        if (showAfterLoad) {
                            MccPicker.this.getPickView().show();
                        }
                    } else {
                        List secondData = (List) t.getData();
                        Intrinsics.checkExpressionValueIsNotNull(secondData, "t.data");
                        // Child responses replace only the second wheel. They are not matched to
                        // the first-level entry that requested them, so whichever response arrives
                        // last is what the wheel shows.
                        MccPicker.this.setPickerData(secondData);
                    }
                }

            }
        });
    }

    public final void initPickView() {
        this.pickView = new WheelPickerDialog(this.baseView.getContext());
        WheelPickerDialog picker = this.pickView;
        if (picker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        }

        // selecting a first-level category loads its second-level entries
        picker.setFirstListener(new WheelPickerDialog.OnFirstSelectListener() {
            @Override
            public final void onFirstSelected(int position, Object data) {
                if (data instanceof MerchantMccBean) {
                    MccPicker.loadMccListDefault(MccPicker.this,
                            ((MerchantMccBean) data).getMcc(), false, false, 4, (Object) null);
                }
            }
        });
        picker = this.pickView;
        if (picker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        }
        picker.setSecondListener(NoopListener.INSTANCE);
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final void setPickerData(List<MerchantMccBean> data) {
        Intrinsics.checkParameterIsNotNull(data, "datas");
        WheelPickerDialog picker = this.pickView;
        if (picker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        }

        picker.setSecondData(data);
    }

    public final void loadPickerData(List<MerchantMccBean> datas) {
        Intrinsics.checkParameterIsNotNull(datas, "datas");
        WheelPickerDialog picker = this.pickView;
        if (picker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        }

        picker.setFirstData(datas);
        // The second wheel is emptied first so that children of an earlier first-level choice do
        // not sit beside the new top-level list.
        List<MerchantMccBean> temList = new ArrayList();
        picker = this.pickView;
        if (picker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        }

        picker.setSecondData(temList);
        picker = this.pickView;
        if (picker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        }

        // When the dialog reports a selected item after the first data is set, that entry's
        // children are requested, so the second wheel fills without user input. A failed cast is
        // caught and ignored, which leaves the second wheel empty.
        Object selected = picker.getSelectedItem();
        if (selected != null) {
            try {
                loadMccListDefault(this, ((MerchantMccBean) selected).getMcc(), false, false, 4, (Object) null);
            } catch (Exception ignored) {
            }
        }
    }

    public final void showPicker() {
        WheelPickerDialog picker;
        if (this.loaded) {
            picker = this.pickView;
            if (picker == null) {
                Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
            }

            picker.show();
        } else {
            // Passing showAfterLoad as true makes onNext open the dialog once the top-level list
            // arrives. Nothing opens if the request fails.
            loadMccList("", true, true);
        }

    }

    private static final class NoopListener implements WheelPickerDialog.OnSecondSelectListener {

        public static final NoopListener INSTANCE = new NoopListener();

        public final void onSecondSelected(int position, Object data) {
        }
    }
}
