package com.caltezo.biz.bean.common;

/**
 * A fiat currency deposits are accepted in. No caller reads its fields yet.
 */
public class LegalType {
}
