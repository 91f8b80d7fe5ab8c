/*
 * Three amounts of a withdrawal, each a double as sent by the server.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * A withdrawal estimate: the amount, the tax and what arrives.
 */
public class TixianDetailBean extends BaseDataBean {
    private double withdrawMoney;
    private double taxation;
    /**
     * No arithmetic happens here: realAmount is read as given, not worked out as withdrawMoney
     * minus taxation.
     */
    private double realAmount;
    public double getWithdrawMoney() { return withdrawMoney; }
    public void setWithdrawMoney(double withdrawMoney) { this.withdrawMoney = withdrawMoney; }
    public double getTaxation() { return taxation; }
    public void setTaxation(double taxation) { this.taxation = taxation; }
    public double getRealAmount() { return realAmount; }
    public void setRealAmount(double realAmount) { this.realAmount = realAmount; }
}
