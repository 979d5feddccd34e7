package app.ui.main;

/**
 * What HomeFragment asks of its presenter (HomePresenter).
 */
public interface PresenterContract {

    void checkConfigVersion();

    void loadIntegralDetail();

    void loadSysMessages();

    void loadHomeIcons();

    void loadActivities();
}
