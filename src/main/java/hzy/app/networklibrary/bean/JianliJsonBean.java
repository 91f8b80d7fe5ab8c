package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * One work or education entry of a resume.
 */
public class JianliJsonBean extends BaseDataBean {
}
