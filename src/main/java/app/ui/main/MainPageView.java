package app.ui.main;

import app.base.BaseView;

/**
 * Adds nothing to BaseView. It is used as the constructor parameter type of MainInjectableImpl.
 */
public interface MainPageView extends BaseView{
}
