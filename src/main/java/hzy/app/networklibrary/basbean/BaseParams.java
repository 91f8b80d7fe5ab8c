package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * What a chat list item hands to its listener: the kind of request (2 location, 3 photo, 4 item,
 * 5 resend) and the objects it concerns.
 */
public class BaseParams {
    private int requestType;
    private ArrayList<Object> valueDataList;
    public BaseParams(int requestType) { this.requestType = requestType; }
    public int getRequestType() { return requestType; }
    public void setRequestType(int requestType) { this.requestType = requestType; }
    public ArrayList<Object> getValueDataList() { if (valueDataList == null) valueDataList = new ArrayList<>(); return valueDataList; }
    public void setValueDataList(ArrayList<Object> valueDataList) { this.valueDataList = valueDataList; }
}
