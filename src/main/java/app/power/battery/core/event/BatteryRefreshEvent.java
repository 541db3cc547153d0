package app.power.battery.core.event;

/**
 * Asks the home screen to redraw from the last battery broadcast.
 */
public class BatteryRefreshEvent {
}
