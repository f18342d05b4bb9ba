package com.caltezo.biz.bean.common;

/**
 * A currency of the (deprecated) full currency list. No caller reads its fields yet.
 */
public class Currency {
}
