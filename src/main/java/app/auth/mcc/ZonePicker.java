/*
 * Drives a two-column wheel dialog for choosing a zone. One getZones request loads the top-level
 * zones, and each zone carries its own child list. Choosing a first-column zone fills the second
 * column from those children without further requests. The constructor builds the dialog and
 * starts the top-level load; showPicker opens the dialog at once, or reloads and opens it on
 * arrival if no load has succeeded yet. pickView and dataLoaded are shared between the request
 * callback and the first-column listener.
 */
package app.auth.mcc;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.ZoneInfo;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import i.n.b.popup.WheelPickerDialog;
import app.base.BaseView;
import app.image.upload.RequestKt;
import app.common.network.ApiProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

public final class ZonePicker {

    /**
     * Set true by any successful top-level reply, even an empty one; after that, showPicker opens
     * the dialog without reloading.
     */
    public boolean dataLoaded;
    public WheelPickerDialog pickView;
    public BaseView baseView;

    public ZonePicker(BaseView baseView) {
        Intrinsics.checkNotNullParameter(baseView, "baseView");
        this.baseView = baseView;
        initPickView();
        // Mask 5 sets bits 1 and 4, forcing parentId 0 and showWhenLoaded false, so the first load
        // fills the dialog without opening it.
        loadZones$default(this, 0L, true, false, 5, null);
    }

    // Bits of mask mark the arguments that fall back to their defaults
    public static void loadZones$default(ZonePicker zonePicker, long parentId, boolean loadTopLevel, boolean showWhenLoaded, int mask, Object marker) {
        if ((mask & 1) != 0) {
            parentId = 0L;
        }
        if ((mask & 4) != 0) {
            showWhenLoaded = false;
        }
        zonePicker.loadZones(parentId, loadTopLevel, showWhenLoaded);
    }

    public final WheelPickerDialog getPickView() {
        WheelPickerDialog wheelPickerDialog = this.pickView;
        if (wheelPickerDialog != null) {
            return wheelPickerDialog;
        }
        Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        throw null;
    }

    public final void loadZones(long parentId, boolean loadTopLevel, boolean showWhenLoaded) {
        HashMap hashMap = new HashMap();
        if (!loadTopLevel) {
            // A child request sends the numeric parent id, while a top-level request sends an
            // empty parent.
            hashMap.put("parent", Long.valueOf(parentId));
        } else {
            hashMap.put("parent", "");
        }
        Observable<ResponseInfo<List<ZoneInfo>>> observable = ApiProvider.getService().getZones(RequestBodyBuilder.buildRequestBody(hashMap));
        Intrinsics.checkNotNullExpressionValue(observable, "CommonNetWork.getCommonA\u2026elp.mapToRawBody(params))");
        RequestKt.requestWithTransformer(observable, this.baseView, new BaseObserver<ResponseInfo<List<ZoneInfo>>>() {
            @Override
            public void onNext(ResponseInfo<List<ZoneInfo>> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                if (t.isSuccessResult()) {
                    if (loadTopLevel) {
                        List<ZoneInfo> data = t.getData();
                        Intrinsics.checkNotNullExpressionValue(data, "t.data");
                        // An empty top-level list leaves the columns as they were but still marks
                        // the data loaded, so later showPicker calls open the dialog without
                        // retrying.
                        if (!data.isEmpty()) {
                            setZones(data);
                        }
                        setDataLoaded(true);
                        if (showWhenLoaded) {
                            getPickView().show();
                        }
                    } else {
                        List<ZoneInfo> data = t.getData();
                        Intrinsics.checkNotNullExpressionValue(data, "t.data");
                        // Child replies fill the second column in the order they arrive.
                        showZones(data);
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
                if (item instanceof ZoneInfo) {
                    List<ZoneInfo> children = ((ZoneInfo) item).getChildren();
                    // A zone with a null child list raises NullPointerException here, and an empty
                    // list clears the second column.
                    if (children != null) {
                        showZones(children);
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            }
        });
        WheelPickerDialog wheelPickerDialog2 = this.pickView;
        if (wheelPickerDialog2 != null) {
            wheelPickerDialog2.setSecondListener(ZonePickerNoOpListener.INSTANCE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
            throw null;
        }
    }

    public final void setDataLoaded(boolean loaded) {
        this.dataLoaded = loaded;
    }

    public final void showZones(List<ZoneInfo> list) {
        WheelPickerDialog wheelPickerDialog = this.pickView;
        if (wheelPickerDialog != null) {
            wheelPickerDialog.setSecondData(list);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
            throw null;
        }
    }

    public final void setZones(List<ZoneInfo> list) {
        WheelPickerDialog wheelPickerDialog = this.pickView;
        if (wheelPickerDialog != null) {
            wheelPickerDialog.setFirstData(list);
            // The second column is cleared first and then refilled from the selected zone's
            // children, so it does not keep children of a zone from the previous list.
            ArrayList arrayList = new ArrayList();
            WheelPickerDialog wheelPickerDialog2 = this.pickView;
            if (wheelPickerDialog2 != null) {
                wheelPickerDialog2.setSecondData(arrayList);
                WheelPickerDialog wheelPickerDialog3 = this.pickView;
                if (wheelPickerDialog3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
                    throw null;
                } else {
                    Object selectedItem = wheelPickerDialog3.getSelectedItem();
                    if (selectedItem != null) {
                        // The selection is cast to ZoneInfo without a type check, and null
                        // children raise NullPointerException, as in the first-column listener.
                        List<ZoneInfo> children = ((ZoneInfo) selectedItem).getChildren();
                        if (children == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        showZones(children);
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
            // Mask 1 forces parentId 0 while showWhenLoaded stays true, so the reply handler opens
            // the dialog once a successful reply arrives.
            loadZones$default(this, 0, true, true, 1, null);
        }
    }
}
