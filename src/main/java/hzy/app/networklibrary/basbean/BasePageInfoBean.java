package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/** One page of a list answer: the items, the page number, whether it is the last page, the total. */
public class BasePageInfoBean<T> {
    private ArrayList<T> list;
    private int pageNum;
    private boolean isLastPage;
    private int total;

    /** Never null: an answer without a list reads as an empty page. */
    public ArrayList<T> getList() {
        if (list == null) list = new ArrayList<>();
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
