package com.caltezo.biz.bean.common;

/**
 * Deposit limits of a fiat currency. No caller reads its fields yet.
 */
public class LegalTypeInfo {
}
