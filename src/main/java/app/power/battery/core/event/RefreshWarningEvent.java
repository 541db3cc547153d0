package app.power.battery.core.event;

/**
 * Asks the home screen to check its health warning again when refresh is true.
 */
public class RefreshWarningEvent {
    public boolean refresh;

    public RefreshWarningEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
