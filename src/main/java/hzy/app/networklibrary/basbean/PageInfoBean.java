package hzy.app.networklibrary.basbean;

/** The same page shape under the name the chat screens use. */
public class PageInfoBean<T> extends BasePageInfoBean<T> {
}
