package com.caltezo.biz.bean.spot;

/**
 * Body of the margin setting that turns the automatic-loan confirmation on or off. No caller in
 * the app fills it yet.
 */
public class AutoMarginConfirmReq {
}
