package com.caltezo.biz.bean.common;

import java.util.List;

public class BrokerDetailResp {
    public int brokerId;
    public List<DTOBean> brokerInfoDTOList;

    /**
     * Not static, so each instance needs an enclosing BrokerDetailResp to exist.
     */
    public class DTOBean {
        public int moduleType;//'模块类型：1关于我们 2联系我们 3注册下载 4服务条款 5隐私政策',
        public String moduleDesc;//'模块名称',
        public String moduleTypeNo;//'模块编号'
    }
}
