/*
 * Fills a two-column wheel picker with merchant category codes fetched from the machine API: the
 * first column holds root categories and the second holds the children of the chosen root. The
 * constructor builds the picker, then requests the root list without showing it. A successful root
 * response fills the first column, clears the second and requests the children of the currently
 * selected root, and picking another root also requests its children. latestParentId keeps only
 * the newest child request's response. showPicker either shows the loaded picker or loads the
 * roots and shows the picker when they arrive.
 */
package app.machine.dialog;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.entity.MerchantMccBean;

import app.image.upload.RequestKt;
import app.base.BaseView;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import i.n.b.popup.WheelPickerDialog;
import machine.api.MachineApiHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

public final class MccPickerController {
    public WheelPickerDialog pickView;
    /**
     * Set only after a successful root response; until then each showPicker call requests the
     * roots again.
     */
    public boolean loaded;
    public BaseView baseView;
    /**
     * Parent id of the most recent child request; root requests leave it unchanged.
     */
    private String latestParentId;

    public MccPickerController(
            BaseView baseView
    ) {
        Intrinsics.checkNotNullParameter(baseView, "baseView");
        this.baseView = baseView;
        initPickView();
        loadMccsWithDefault(this, "", true, false, 4, null);
    }

    // Bit 4 of mask makes show default to false.
    public static void loadMccsWithDefault(MccPickerController controller, String parentId, boolean root, boolean show, int mask, Object obj) {
        if ((mask & 4) != 0) {
            show = false;
        }

        controller.loadMccs(parentId, root, show);
    }

    /**
     * Throws if pickView is null; initPickView sets it during construction.
     */
    public final WheelPickerDialog getPickView() {
        WheelPickerDialog wheelPickerDialog = this.pickView;
        if (wheelPickerDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        }
        return wheelPickerDialog;
    }

    /**
     * Root requests send an empty body with no parent key. Child requests send parent and record
     * it as latestParentId before the call, so the check in onNext compares against the newest
     * request.
     */
    public final void loadMccs(String parentId, boolean root, boolean show) {
        Intrinsics.checkNotNullParameter(parentId, "parentId");
        HashMap<String, Object> params = new HashMap<>();
        if (!root) {
            params.put("parent", parentId);
            this.latestParentId = parentId;
        }

        Observable<ResponseInfo<List<MerchantMccBean>>> machineMccList = MachineApiHolder.getService().queryMerchantMcc(RequestBodyBuilder.buildRequestBody(params));
        Intrinsics.checkNotNullExpressionValue(machineMccList, "MachineNetWork.getMachin…elp.mapToRawBody(params))");
        RequestKt.requestWithTransformer(machineMccList, this.baseView, new BaseObserver<ResponseInfo<List<MerchantMccBean>>>() {
            @Override
            public void onNext(ResponseInfo<List<MerchantMccBean>> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // A response that is not successful changes nothing, so loaded stays false after a
                // failed root load.
                if (t.isSuccessResult()) {
                    if (root) {
                        MccPickerController controller = MccPickerController.this;
                        List<MerchantMccBean> data = t.getData();
                        Intrinsics.checkNotNullExpressionValue(data, "t.data");
                        controller.setRootItems(data);
                        MccPickerController.this.setLoaded(true);
                        // Only a request made by showPicker passes show as true.
                        if (show) {
                            MccPickerController.this.getPickView().show();
                        }
                    } else {
                        // Responses for a root item that is no longer the latest selection are dropped.
                        if (!parentId.equals(MccPickerController.this.latestParentId)) {
                            // Example: selecting root 12 and then 15 sends parent "12" and then
                            // "15"; if the "12" response arrives last, latestParentId is already
                            // "15", so that response is discarded.
                            return;
                        }
                        MccPickerController controller = MccPickerController.this;
                        List<MerchantMccBean> data = t.getData();
                        Intrinsics.checkNotNullExpressionValue(data, "t.data");
                        controller.setChildItems(data);
                    }
                }
            }
        });
    }

    public final void initPickView() {
        WheelPickerDialog wheelPickerDialog = new WheelPickerDialog(baseView.getContext());
        this.pickView = wheelPickerDialog;
        if (wheelPickerDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        }
        wheelPickerDialog.setFirstListener(new WheelPickerDialog.OnFirstSelectListener() {

            @Override
            public final void onFirstSelected(int position, Object item) {
                // Only MerchantMccBean items trigger a child load, with their id as parent and
                // show false.
                if (item instanceof MerchantMccBean) {
                    loadMccsWithDefault(MccPickerController.this, String.valueOf(((MerchantMccBean) item).getId()), false, false, 4, null);
                }
            }
        });
        WheelPickerDialog wheelPickerDialog2 = this.pickView;
        if (wheelPickerDialog2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        }
        // A pick in the second column needs no action here.
        wheelPickerDialog2.setSecondListener(NoOpPickListener.instance);
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final void setChildItems(List<MerchantMccBean> datas) {
        Intrinsics.checkNotNullParameter(datas, "datas");
        WheelPickerDialog wheelPickerDialog = this.pickView;
        if (wheelPickerDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        }
        wheelPickerDialog.setSecondData(datas);
    }

    public final void setRootItems(List<MerchantMccBean> datas) {
        Intrinsics.checkNotNullParameter(datas, "datas");
        WheelPickerDialog wheelPickerDialog = this.pickView;
        if (wheelPickerDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        }
        wheelPickerDialog.setFirstData(datas);

        // The second column is emptied so children of an earlier root are not shown beside the new
        // roots.
        ArrayList<MerchantMccBean> arrayList = new ArrayList<>();
        WheelPickerDialog wheelPickerDialog2 = this.pickView;
        if (wheelPickerDialog2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        }
        wheelPickerDialog2.setSecondData(arrayList);

        WheelPickerDialog wheelPickerDialog3 = this.pickView;
        if (wheelPickerDialog3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        }
        // The picker's selection, read after the new first-column data is set, decides which
        // children are requested.
        Object selectedItem = wheelPickerDialog3.getSelectedItem();
        if (selectedItem != null) {
            // Load the children of the preselected root item; failures are ignored.
            try {
                loadMccsWithDefault(this, String.valueOf(((MerchantMccBean) selectedItem).getId()), false, false, 4, null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens at once when the roots are loaded; otherwise it requests them with show true, so the
     * picker appears only after a successful response.
     */
    public final void showPicker() {
        if (loaded) {
            getPickView().show();
            return;
        }
        loadMccs("", true, true);
    }
}
