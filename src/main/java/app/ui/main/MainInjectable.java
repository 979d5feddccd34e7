/*
 * Empty marker type; MainActivityFieldInjector passes an instance of it to
 * MainActivity.setPresenter.
 */
package app.ui.main;

public interface MainInjectable {

}
