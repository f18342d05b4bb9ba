package com.caltezo.biz.bean.common;

/**
 * Reply to resending the withdrawal address confirmation e-mail (not wrapped in BaseResp). No
 * caller reads its fields yet.
 */
public class ResendEmailResp {
}
