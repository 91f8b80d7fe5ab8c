package hzy.app.networklibrary.basbean;

import java.io.Serializable;

/** Minimal base of the beans (the beans' own version replaces it). */
public class BaseDataBean implements Serializable {
}
