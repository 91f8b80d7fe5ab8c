package hzy.app.networklibrary.bean;

/**
 * Sent after a video was published.
 */
public class PublishSuccessEvent {
}
