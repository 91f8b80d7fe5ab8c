package hzy.app.networklibrary.basbean;

/**
 * Sent when orders, vehicles or videos changed, so their lists reload.
 */
public class RefreshListEvent {
}
