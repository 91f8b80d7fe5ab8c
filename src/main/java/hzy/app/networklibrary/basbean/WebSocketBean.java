package hzy.app.networklibrary.basbean;

/** One WebSocket push (live room or private letter): the JSON frame, with the push in data. */
public class WebSocketBean extends BaseDataBean {
    private JPushBean data;

    public JPushBean getData() { return data; }
    public void setData(JPushBean data) { this.data = data; }
}
