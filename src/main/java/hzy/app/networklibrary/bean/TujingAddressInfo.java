package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * A stop on a route.
 */
public class TujingAddressInfo extends BaseDataBean {
}
