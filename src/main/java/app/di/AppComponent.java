/*
 * One instance fills every Hilt component and builder role that it implements. Each builder
 * accessor and builder step returns this object, so the retained, activity and fragment components
 * of all screens are this same AppComponent and share its single retained lifecycle. Hilt's
 * managers cast it to a screen's injector interface. Each inject method then hands the screen the
 * MerchantRepository instance and, for the main activity and the home fragment, helper objects
 * built around that screen.
 */
package app.di;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Collections;
import java.util.Set;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * The component the Application hands to Hilt's runtime managers (what Hilt's code generator would
 * otherwise write): it builds itself for every activity and fragment, and implements the screens'
 * injector interfaces, each filling the fields through the screen's own field injector and modules.
 * Screens add their injector: "implements XInjector" below and one method.
 */
public class AppComponent implements dagger.hilt.internal.GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, ActivityRetainedComponentBuilder, ActivityRetainedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint, ActivityComponentBuilder, ActivityComponent,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint, FragmentComponentBuilder, FragmentComponent,
        DefaultViewModelFactories.ActivityEntryPoint, DefaultViewModelFactories.FragmentEntryPoint,
        app.auth.di.settlement.SettlementCardInjector, machine.inject.ChangeBindSnInjector,
        app.ui.merchant.inject.MerchantInfoInjector, app.auth.di.MerchantCardAuthInjector,
        app.auth.di.settlement.ModifyCardInjector,
        app.ui.main.MainActivityInjector, app.ui.main.FragmentInjector, app.ui.merchant.inject.SettingsCallback {

    /**
     * Sets ChangeBindSnActivity's presenter through the module's static injectPresenter, backed by
     * the MerchantRepository instance.
     */
    @Override
    public void inject(com.galbevo.machine.ui.ChangeBindSnActivity activity) {
        machine.inject.ChangeBindSnModule.injectPresenter(activity, app.common.merchant.MerchantRepository.Companion.getInstance());
    }

    /**
     * Created once with this component; because the component is reused for every activity, they
     * all see this one lifecycle object.
     */
    private final ActivityRetainedLifecycle retainedLifecycle = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return retainedLifecycle;
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // Returning this makes the component its own builder, and the activity and fragment
        // builders below do the same.
        return this;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return this;
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        return this;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
        // The activity is not stored: building for any activity yields this same object, and
        // fragment() below works the same way.
        return this;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
        return this;
    }

    @Override
    public AppComponent build() {
        // Ends every builder chain, whether retained, activity or fragment, with this object.
        return this;
    }

    @Override
    public Set<ViewModelProvider.Factory> getActivityViewModelFactory() {
        // Both factory sets are empty, so no extra ViewModel factories are contributed for
        // activities or fragments.
        return Collections.emptySet();
    }

    @Override
    public Set<ViewModelProvider.Factory> getFragmentViewModelFactory() {
        return Collections.emptySet();
    }

    /**
     * Like the other presenter injectors, this passes the repository to a static helper that sets
     * the screen's presenter.
     */
    @Override
    public void inject(com.galbevo.auth.ui.settlement.SettlementCardActivity activity) {
        app.auth.di.settlement.SettlementCardModule.injectPresenter(activity, app.common.merchant.MerchantRepository.getInstance());
    }

    @Override
    public void inject(com.galbevo.auth.ui.settlement.ModifyCardActivity activity) {
        app.auth.di.settlement.ModifyCardModule.injectPresenter(activity, app.common.merchant.MerchantRepository.getInstance());
    }

    @Override
    public void injectMerchantInfo(com.galbevo.melrevan.ui.my.MerchantInfoActivity activity) {
        app.ui.merchant.inject.MerchantInfoPresenterBinder.setPresenter(activity, app.common.merchant.MerchantRepository.instance);
    }

    @Override
    public void inject(com.galbevo.auth.ui.MerchantCardAuthActivity activity) {
        app.auth.di.MerchantCardAuthModule.injectPresenter(activity, app.common.merchant.MerchantRepository.getInstance());
    }

    @Override
    public void injectMainActivity(com.galbevo.melrevan.ui.main.MainActivity activity) {
        // The drawer helper gets the repository, and the tab helper wraps the activity returned by
        // ActivityModule.provideActivity.
        app.ui.main.MainActivityFieldInjector.injectDrawerHelper(activity, app.common.merchant.MerchantRepository.getInstance());
        // A new MainInjectableImpl is made on each injection, so a recreated activity gets its
        // own.
        app.ui.main.MainActivityFieldInjector.injectTabHelper(activity, new app.ui.main.MainInjectableImpl(ActivityModule.provideActivity(activity)));
    }

    @Override
    public void injectFragment(app.ui.main.HomeFragment fragment) {
        app.ui.main.FragmentFieldInjector.injectHelper(fragment, app.common.merchant.MerchantRepository.getInstance());
        // HomePresenter is built per fragment around the fragment from
        // FragmentModule.provideFragment, so each HomeFragment has its own presenter.
        app.ui.main.FragmentFieldInjector.injectPresenter(fragment, new app.ui.main.HomePresenter(FragmentModule.provideFragment(fragment)));
    }

    @Override
    public void onSettingsBound(app.ui.merchant.inject.SettingsFragment fragment) {
        // The settings fragment receives only the repository, as its app cache.
        app.ui.merchant.inject.SettingsInjector.injectAppCache(fragment, app.common.merchant.MerchantRepository.getInstance());
    }
}
