package hzy.app.networklibrary.basbean;

/**
 * Tells the list with the same eventType that item operateId changed: operateType 2 follow state
 * (resultBean.result), 4 deleted, others a count (resultBean.no).
 */
public class AdapterRefreshEvent {
    private String eventType;
    private int operateType;
    private int operateId;
    private ResultBean resultBean;
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public int getOperateType() { return operateType; }
    public void setOperateType(int operateType) { this.operateType = operateType; }
    public int getOperateId() { return operateId; }
    public void setOperateId(int operateId) { this.operateId = operateId; }
    public ResultBean getResultBean() { if (resultBean == null) resultBean = new ResultBean(); return resultBean; }
    public void setResultBean(ResultBean resultBean) { this.resultBean = resultBean; }
}
