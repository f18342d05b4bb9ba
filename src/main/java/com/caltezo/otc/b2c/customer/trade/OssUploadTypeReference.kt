/*
 * Subclasses fastjson's TypeReference so BaseResp<OssUploadResp> keeps its generic argument when
 * parsed.
 */
package com.caltezo.otc.b2c.customer.trade

import com.alibaba.fastjson.TypeReference
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.b2c.bean.OssUploadResp

class OssUploadTypeReference : TypeReference<BaseResp<OssUploadResp>>()
